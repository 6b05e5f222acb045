/*
 * Shows one screen with ads and three confirmed actions that back up, restore or rewrite the phone
 * numbers in the device contacts. Each action fills the shared cursor on the UI thread and sizes a
 * progress dialog from the row count. It then loops on a worker thread, advancing the dialog per
 * row and skipping rows that throw. At the end the worker posts an empty message to a UI-thread
 * Handler, which shows the completion dialog. The shared fields cursor, dialog, Current and db
 * belong to whichever action started last.
 */
package com.fennenix.android.egnumberschanger;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.Window;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class Main extends Activity {
    DatabaseHelper databaseHelper;
    /**
     * Backup database opened by DoRestore; kept as a field so the worker can close it after
     * reading.
     */
    SQLiteDatabase  db;
    /**
     * Progress dialog of the running action; each Do method replaces it and its worker dismisses
     * it.
     */
    public ProgressDialog dialog;
    /**
     * Rows being processed: filled on the UI thread, then read and closed by the worker.
     */
    Cursor cursor;
    Message msg = new Message();
    /**
     * Row count of the current cursor, used as the progress maximum; zero means no worker is
     * started.
     */
    int ProgressLimit = 0;
    /**
     * Rows handled so far, counted even when a row throws, so the bar still reaches ProgressLimit.
     */
    int Current = 0;
    private AdView mAdView;
	private InterstitialAd mInterstitialAd;

    /**
     * Built on the UI thread when the activity is constructed, so its messages are handled there;
     * the convert worker signals it to show the final dialog with an Exit button.
     */
    Handler progressHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            CompletedMessage();
        }
    };


    /**
     * Like progressHandler but for backup and restore, whose completion dialog only closes and
     * leaves the app running.
     */
    Handler progressHandlerContinue = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            CompletedMessageContinue();
        }
    };
    
	
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setContentView(R.layout.main);
    	
		// Starts the ads library, requests a banner for the layout's adView and preloads an
		// interstitial that onBackPressed may show.
		MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
	    mAdView = findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder()
	    .build();
		mAdView.loadAd(adRequest);
		
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		mInterstitialAd.loadAd(new AdRequest.Builder().build());
		
		// Non-cancelable welcome notice; its OK button only dismisses it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Welcome to the Mobile Numbers Changer for Egypt\r\n\r\nThis application will convert all your phonebook's Orange, Vodafone and Etisalat mobile numbers to the new format. It will not affect any other numbers.\r\n\r\nDo not forget to backup your contacts before starting the conversion.")
			.setCancelable(false)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, final int id) {
					
					}                            
			});                                                    
		AlertDialog alert = builder.create();
		alert.show();


    }
    
    /**
     * Starts DoBackup only on Yes; No cancels the dialog and changes nothing.
     */
    public void onBackupClick(View Button){    		
    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		builder.setMessage("This will backup your current contacts and will remove any previous backups.\r\n\r\nAre you sure you want to backup?")
    			.setCancelable(false)
    			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog, final int id) {
                    			DoBackup();
    					}                            
    			})                                                    
    			.setNegativeButton("No", new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog, int id) {
    							dialog.cancel();
    					}
    			});
    		AlertDialog alert = builder.create();
    		alert.show();
    }

    
    /**
     * Confirmation gate for DoRestore, following the same pattern as onBackupClick.
     */
    public void onRestoreClick(View Button){    		
    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		builder.setMessage("This will restore your last backup. Only choose this option if you faced problems with the last conversion.\r\n\r\nAre you sure you want to restore?")
    			.setCancelable(false)
    			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog, final int id) {
                    			DoRestore();
    					}                            
    			})                                                    
    			.setNegativeButton("No", new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog, int id) {
    							dialog.cancel();
    					}
    			});
    		AlertDialog alert = builder.create();
    		alert.show();
    }

    
    /**
     * Confirmation gate for DoConvert; conversion can only be undone by restoring a backup taken
     * before it.
     */
    public void onConvertClick(View Button){    		
    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		builder.setMessage("This will convert all your contacts list to the new format. To go back to the old format, choose the \"Restore\" option afterwards.\r\n\r\nAre you sure you want to start the conversion process?")
    			.setCancelable(false)
    			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog, final int id) {
                    			DoConvert();
    					}                            
    			})                                                    
    			.setNegativeButton("No", new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog, int id) {
    							dialog.cancel();
    					}
    			});
    		AlertDialog alert = builder.create();
    		alert.show();
    }        

    
    /**
     * Shown after conversion through progressHandler; Exit ends the whole process with
     * System.exit(0) rather than finishing the activity.
     */
    public void CompletedMessage(){        	
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Conversion completed successfully")
			.setCancelable(false)
			.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, final int id) {
                			System.exit(0);
					}                            
			});                                                    
		AlertDialog alert = builder.create();
		alert.show();
    }


    /**
     * Shown after backup or restore through progressHandlerContinue; OK just closes it.
     */
    public void CompletedMessageContinue(){        	
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Completed successfully")
			.setCancelable(false)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, final int id) {
					
					}                            
			});                                                    
		AlertDialog alert = builder.create();
		alert.show();
    }


    /**
     * Copies every phone row of the contacts provider into the local table, replacing any earlier
     * snapshot.
     */
    public void DoBackup(){
    	this.ProgressLimit = 0;
    	this.Current = 0;
		this.dialog = new ProgressDialog(Main.this);
    	this.databaseHelper = new DatabaseHelper(this);    	
    	dialog.setCancelable(false);
    	dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    	dialog.setMessage("Backing up your contacts ...");
    	// Phone.CONTENT_URI returns one row per phone number, so a contact with two numbers yields
    	// two rows, each with its own _ID.
    	this.cursor = getContentResolver().query(Phone.CONTENT_URI, null, null, null, "DISPLAY_NAME ASC");        
    	this.ProgressLimit = this.cursor.getCount();
    	// With zero rows no worker runs; the cursor is closed here and an alert is shown instead.
    	if (this.ProgressLimit > 0){
    			dialog.setMax(this.ProgressLimit);
		    	dialog.setProgress(0);
		    	dialog.show();        
				
				final Thread backup  = new Thread(new Runnable(){ 
					@Override
					public void run(){
						String ContactID;
						String ContactPhone;
						ContentValues cv;
				    	// The drop and recreate wipe the previous backup before any new row is
				    	// written, so an interrupted backup holds only the rows copied so far.
				    	SQLiteDatabase Ldb = databaseHelper.getWritableDatabase();
				    	Ldb.execSQL("DROP TABLE if EXISTS " + "phonenumbers" + ";");
				    	Ldb.execSQL("CREATE TABLE " +"phonenumbers" + " (_ID INTEGER, PhoneNumber TEXT);");
				    	Ldb.close();
						while (cursor.moveToNext()) {
							try {
								ContactID   = cursor.getString(cursor.getColumnIndex(Phone._ID));
								ContactPhone = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
								// The database is opened and closed around each insert; if a row
								// throws, the catch skips to the next row.
								Ldb = databaseHelper.getWritableDatabase();
				                cv = new ContentValues();
				                cv.put("_ID", ContactID);
				                cv.put("PhoneNumber", ContactPhone);
				            	Ldb.insert("phonenumbers", "_ID", cv);
				            	Ldb.close();
							} catch(Exception e){}
							Current +=1;
							dialog.setProgress(Current);
						}
				    	cursor.close();
				    	// Completion goes through the UI-thread handler so that the dialog is
				    	// built on the UI thread rather than on this worker.
				    	progressHandlerContinue.sendEmptyMessage(0);	
				    	dialog.dismiss();
					}												
				});	
				backup.start();    		
    	}else{
				cursor.close();
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("Cannot backup. No contacts found!")
					.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, final int id) {
							
							}                            
					});                                                    
				AlertDialog alert = builder.create();
				alert.show();
		}
    }

    
    /**
     * Writes every saved number back to the contacts provider row with the same _ID.
     */
    public void DoRestore(){
    	this.ProgressLimit = 0;
    	this.Current = 0;
    	this.databaseHelper = new DatabaseHelper(this);    	
		this.dialog = new ProgressDialog(Main.this);    		
    	dialog.setCancelable(false);
    	dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    	dialog.setMessage("Restoring your contacts ...");

		// Opening the helper creates the table if the database is new, so with no backup ever
		// taken the count is zero and the no-backups alert appears.
		this.db = databaseHelper.getReadableDatabase();
    	cursor = db.rawQuery("SELECT * from " +"phonenumbers" , null);
    	this.ProgressLimit = cursor.getCount();
    	if (this.ProgressLimit > 0){
    			dialog.setMax(this.ProgressLimit);
		    	dialog.setProgress(0);
		    	dialog.show();
				
				final Thread restore  = new Thread(new Runnable(){ 
					@Override
					public void run(){
					    String phoneId, phonenumber;
					    ContentValues values;
					    Uri uri;
					    while (cursor.moveToNext()) {
							try {
								phoneId = cursor.getString(cursor.getColumnIndex("_ID"));
								phonenumber = cursor.getString(cursor.getColumnIndex("PhoneNumber"));
								values = new ContentValues();
							  	values.put(Phone.NUMBER, phonenumber);

							  	// The saved _ID appended to Phone.CONTENT_URI addresses that
							  	// single phone row; only its NUMBER column is replaced.
							  	uri = Uri.withAppendedPath(Phone.CONTENT_URI, phoneId);
						  	    getContentResolver().update(uri, values, null, null);
							}catch(Exception e){}
							Current += 1;
							dialog.setProgress(Current);
					    }
					    // The database stays open through the loop because the cursor reads from
					    // it; both are closed only after the last row.
					    db.close();
					    cursor.close();
					    progressHandlerContinue.sendEmptyMessage(0);	
					    dialog.dismiss();								
					}												
				});	
				restore.start();    		
    	}else{
			db.close();
			cursor.close();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Cannot restore. No previous backups found!")
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, final int id) {
						
						}                            
				});                                                    
			AlertDialog alert = builder.create();
			alert.show();
    	}
    }


    /**
     * Rewrites each phone number in the contacts provider in place, by row id, through
     * ConvertPhoneString.
     */
    public void DoConvert(){
    	this.ProgressLimit = 0;
    	this.Current = 0;
		this.dialog = new ProgressDialog(Main.this);    		
    	dialog.setCancelable(false);
    	dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    	dialog.setMessage("Converting ...");
    	this.cursor = getContentResolver().query(Phone.CONTENT_URI, null, null, null, "DISPLAY_NAME ASC");        
    	this.ProgressLimit = this.cursor.getCount();
    	if (this.ProgressLimit > 0){
    			dialog.setMax(this.ProgressLimit);
		    	dialog.setProgress(0);
		    	dialog.show();
				
				final Thread convert  = new Thread(new Runnable(){ 
					@Override
					public void run(){
						String ContactID;
						String ContactPhone;
						Uri uri;
						ContentValues values;

						while (cursor.moveToNext()) {
							try {
								ContactID   = cursor.getString(cursor.getColumnIndex(Phone._ID));
								ContactPhone =cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
								// Every row is written back, including numbers that match no rule;
								// those come back with spaces, dashes and parentheses removed. A
								// null number throws inside ConvertPhoneString and is skipped by
								// the catch.
								ContactPhone = ConvertPhoneString(ContactPhone);

								values = new ContentValues();
								values.put(Phone.NUMBER, ContactPhone);
								uri = Uri.withAppendedPath(Phone.CONTENT_URI, ContactID);
								getContentResolver().update(uri, values, null, null);
							}catch(Exception e){}
							Current +=1;
							dialog.setProgress(Current);
						}
				    	cursor.close();
						// Signals progressHandler, whose dialog offers only Exit.
						progressHandler.sendEmptyMessage(0);	
						dialog.dismiss();	
					}												
				});	
				convert.start();    		
    	}else{
			cursor.close();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Cannot proceed with the conversion. No contacts found!")
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, final int id) {
						
						}                            
				});                                                    
			AlertDialog alert = builder.create();
			alert.show();
    	}
    }

    // Rewrites old Egyptian mobile prefixes (local, 00 and + forms) to the new format
    public String ConvertPhoneString(String PhoneNumber){
    	String NewPhoneNumber = PhoneNumber;
   	
    	// Separators are removed first so the length checks count only digits and a leading plus;
    	// for example, "012 345-6789" becomes "0123456789".
    	NewPhoneNumber = NewPhoneNumber.replace(" ", "");
    	NewPhoneNumber = NewPhoneNumber.replace("-", "");
    	NewPhoneNumber = NewPhoneNumber.replace("(", "");
    	NewPhoneNumber = NewPhoneNumber.replace(")", "");

    	
    	// Branches are tried in order and at most one applies. Each old prefix appears in local
    	// (0), 00 (0020) and plus (+20) form, and each form needs an exact length. A converted
    	// number is one character too long to match again: "0123456789" (10 characters) becomes
    	// "01223456789", and a second pass returns that unchanged.
    	if (NewPhoneNumber.startsWith("012") &&  NewPhoneNumber.length()==10){
				NewPhoneNumber = NewPhoneNumber.replaceFirst("012","0122");
    	}else if (NewPhoneNumber.startsWith("002012") &&  NewPhoneNumber.length()==13){
				NewPhoneNumber = NewPhoneNumber.replaceFirst("002012","0020122");
    	}else if (NewPhoneNumber.startsWith("+2012") &&  NewPhoneNumber.length()==12){
				// replaceFirst treats its arguments as regular expressions, so the plus is escaped
				// in the pattern, and in the replacement \\+ produces a literal plus.
				NewPhoneNumber = NewPhoneNumber.replaceFirst("\\+2012","\\+20122");
    	}else if (NewPhoneNumber.startsWith("017") &&  NewPhoneNumber.length()==10){
				NewPhoneNumber = NewPhoneNumber.replaceFirst("017","0127");
    	}else if (NewPhoneNumber.startsWith("002017") &&  NewPhoneNumber.length()==13){
				NewPhoneNumber = NewPhoneNumber.replaceFirst("002017","0020127");
    	}else if (NewPhoneNumber.startsWith("+2017") &&  NewPhoneNumber.length()==12){
				NewPhoneNumber = NewPhoneNumber.replaceFirst("\\+2017","\\+20127");
    	}else if (NewPhoneNumber.startsWith("018") &&  NewPhoneNumber.length()==10){
				NewPhoneNumber = NewPhoneNumber.replaceFirst("018","0128");
    	}else if (NewPhoneNumber.startsWith("002018") &&  NewPhoneNumber.length()==13){
				NewPhoneNumber = NewPhoneNumber.replaceFirst("002018","0020128");
    	}else if (NewPhoneNumber.startsWith("+2018") &&  NewPhoneNumber.length()==12){
				NewPhoneNumber = NewPhoneNumber.replaceFirst("\\+2018","\\+20128");
    	}else if(NewPhoneNumber.startsWith("0150") &&  NewPhoneNumber.length()==11){
				NewPhoneNumber = NewPhoneNumber.replaceFirst("0150","0120");
    	}else if(NewPhoneNumber.startsWith("0020150") &&  NewPhoneNumber.length()==14){
				NewPhoneNumber = NewPhoneNumber.replaceFirst("0020150","0020120");
    	}else if(NewPhoneNumber.startsWith("+20150") &&  NewPhoneNumber.length()==13){
				NewPhoneNumber = NewPhoneNumber.replaceFirst("\\+20150","\\+20120");
    	}else if (NewPhoneNumber.startsWith("010") &&  NewPhoneNumber.length()==10){
				NewPhoneNumber = NewPhoneNumber.replaceFirst("010","0100");
    	}else if (NewPhoneNumber.startsWith("002010") &&  NewPhoneNumber.length()==13){
				NewPhoneNumber = NewPhoneNumber.replaceFirst("002010","0020100");
    	}else if (NewPhoneNumber.startsWith("+2010") &&  NewPhoneNumber.length()==12){
				NewPhoneNumber = NewPhoneNumber.replaceFirst("\\+2010","\\+20100");
    	}else if (NewPhoneNumber.startsWith("016") &&  NewPhoneNumber.length()==10){
				NewPhoneNumber = NewPhoneNumber.replaceFirst("016","0106");
    	}else if (NewPhoneNumber.startsWith("002016") &&  NewPhoneNumber.length()==13){
				NewPhoneNumber = NewPhoneNumber.replaceFirst("002016","0020106");
    	}else if (NewPhoneNumber.startsWith("+2016") &&  NewPhoneNumber.length()==12){
				NewPhoneNumber = NewPhoneNumber.replaceFirst("\\+2016","\\+20106");
    	}else if (NewPhoneNumber.startsWith("019") &&  NewPhoneNumber.length()==10){
				NewPhoneNumber = NewPhoneNumber.replaceFirst("019","0109");
    	}else if (NewPhoneNumber.startsWith("002019") &&  NewPhoneNumber.length()==13){
				NewPhoneNumber = NewPhoneNumber.replaceFirst("002019","0020109");
    	}else if (NewPhoneNumber.startsWith("+2019") &&  NewPhoneNumber.length()==12){
				NewPhoneNumber = NewPhoneNumber.replaceFirst("\\+2019","\\+20109");
    	}else if(NewPhoneNumber.startsWith("0151") &&  NewPhoneNumber.length()==11){
				NewPhoneNumber = NewPhoneNumber.replaceFirst("0151","0101");
    	}else if(NewPhoneNumber.startsWith("0020151") &&  NewPhoneNumber.length()==14){
				NewPhoneNumber = NewPhoneNumber.replaceFirst("0020151","0020101");
    	}else if(NewPhoneNumber.startsWith("+20151") &&  NewPhoneNumber.length()==13){
				NewPhoneNumber = NewPhoneNumber.replaceFirst("\\+20151","\\+20101");
    	}else if (NewPhoneNumber.startsWith("011") &&  NewPhoneNumber.length()==10){
				NewPhoneNumber = NewPhoneNumber.replaceFirst("011","0111");
    	}else if (NewPhoneNumber.startsWith("002011") &&  NewPhoneNumber.length()==13){
				NewPhoneNumber = NewPhoneNumber.replaceFirst("002011","0020111");
    	}else if (NewPhoneNumber.startsWith("+2011") &&  NewPhoneNumber.length()==12){
				NewPhoneNumber = NewPhoneNumber.replaceFirst("\\+2011","\\+20111");
    	}else if (NewPhoneNumber.startsWith("014") &&  NewPhoneNumber.length()==10){
				NewPhoneNumber = NewPhoneNumber.replaceFirst("014","0114");
    	}else if (NewPhoneNumber.startsWith("002014") &&  NewPhoneNumber.length()==13){
				NewPhoneNumber = NewPhoneNumber.replaceFirst("002014","0020114");
    	}else if (NewPhoneNumber.startsWith("+2014") &&  NewPhoneNumber.length()==12){
				NewPhoneNumber = NewPhoneNumber.replaceFirst("\\+2014","\\+20114");
    	}else if (NewPhoneNumber.startsWith("0152") &&  NewPhoneNumber.length()==11){
				NewPhoneNumber = NewPhoneNumber.replaceFirst("0152","0112");
    	}else if (NewPhoneNumber.startsWith("0020152") &&  NewPhoneNumber.length()==14){
				NewPhoneNumber = NewPhoneNumber.replaceFirst("0020152","0020112");
    	}else if (NewPhoneNumber.startsWith("+20152") &&  NewPhoneNumber.length()==13){
				NewPhoneNumber = NewPhoneNumber.replaceFirst("\\+20152","\\+20112");
    	}else if(NewPhoneNumber.startsWith("0155") &&  NewPhoneNumber.length()==11){
				NewPhoneNumber = NewPhoneNumber.replaceFirst("0155","0115");
    	}else if(NewPhoneNumber.startsWith("0020155") &&  NewPhoneNumber.length()==14){
				NewPhoneNumber = NewPhoneNumber.replaceFirst("0020155","0020115");
    	}else if(NewPhoneNumber.startsWith("+20155") &&  NewPhoneNumber.length()==13){
				NewPhoneNumber = NewPhoneNumber.replaceFirst("\\+20155","\\+20115");
    	}

    	// Input that matches no branch is returned with its separators stripped rather than
    	// exactly as given.
    	return NewPhoneNumber;
    }

	/**
	 * Shows the interstitial only if it has finished loading, then lets the default back handling
	 * finish the activity without waiting for the ad.
	 */
	@Override
	public void onBackPressed() {
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		}

		super.onBackPressed();
	}
}
