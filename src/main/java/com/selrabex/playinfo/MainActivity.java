package com.selrabex.playinfo;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends AppCompatActivity {

	private TextView txtVersion, txtInstalledDate, txtUpdatedDate, txtServices, btnPlayStore, btnAppInfo, txtAppDwnld, txtSize;
	private InterstitialAd interstitialAd;
	/**
	 * Set by the first back press and never cleared, so every later back press finishes the
	 * activity normally.
	 */
	private boolean isBack = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		AdView adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
				.build();
		adView.loadAd(adRequest);

		txtVersion			= (TextView) findViewById(R.id.txtVersion);
		txtInstalledDate	= (TextView) findViewById(R.id.txtInstalledDate);
		txtUpdatedDate		= (TextView) findViewById(R.id.txtUpdatedDate);
		txtServices			= (TextView) findViewById(R.id.txtServices);
		ImageView imgIcon	= (ImageView) findViewById(R.id.imgIcon);

		btnPlayStore		= (TextView) findViewById(R.id.btnPlayStore);
		btnAppInfo			= (TextView) findViewById(R.id.btnAppInfo);
		txtAppDwnld	    	= (TextView) findViewById(R.id.txtAppDwnld);

		txtSize			    = (TextView) findViewById(R.id.txtSize);

		// Each view gets its own listener instance; it consumes the touches and calls performClick
		// on a release inside the view, which is what fires the click listeners below.
		btnPlayStore.setOnTouchListener( new MyAnimatedTouch() );
		btnAppInfo.setOnTouchListener( new MyAnimatedTouch() );
		txtAppDwnld.setOnTouchListener( new MyAnimatedTouch() );

		btnPlayStore.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showInterstitial();
				callMarketPlace();
			}
		});

		txtAppDwnld.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				callDownload();
			}
		});

		btnAppInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showInterstitial();
				openApp();
			}
		});
		// Preloads an interstitial without showing it, so later showInterstitial calls have a
		// loaded ad to display.
		newInterstitialAd( false );

	    if( checkPlayServicesInstalled() ) {
	        txtServices.setText("Play Services are installed.");
	    }else{
	        txtServices.setText("Play Services are NOT installed.");
	    }

	    // If the package is missing, the first lookup throws NameNotFoundException, leaving
	    // version, dates and size unset; the status line above is already written by then.
	    try {
	        String version = getPackageManager().getPackageInfo("com.google.android.gms", 0).versionName;
	        txtVersion.setText( version + "" );

	        long firstInstalled = getPackageManager().getPackageInfo("com.google.android.gms", 0).firstInstallTime;
	        // Locale.US formatting gives English month abbreviations regardless of the device
	        // locale.
	        txtInstalledDate.setText( Utility.convertMillisToDate( firstInstalled, "MMM dd, yyyy" ) + "" );

	        long lastUpdated = getPackageManager().getPackageInfo("com.google.android.gms", 0).lastUpdateTime;
	        txtUpdatedDate.setText( Utility.convertMillisToDate( lastUpdated, "MMM dd, yyyy" ) + "" );

			new GetSizeInfo( this ).calculate( getPackageManager().getPackageInfo("com.google.android.gms", 0).applicationInfo, new GetSizeInfo.OnSizeCalculated() {
				@Override
				public void onSizeCalculated(long size) {
					if(txtSize !=null ) {
						// PackageStats sizes are in bytes, so dividing by 1024 gives KB for
						// convertKBtoFormat, e.g. 52428800 bytes -> 51200 KB -> "50.0 MB".
						txtSize.setText(Utility.convertKBtoFormat(size / 1024));
					}
				}
			} );
	    } catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
	    }catch (Exception e){

		}

	    // A launching intent with extra type "1" and a non-null page_link opens that link with
	    // ACTION_VIEW right after the screen is built; any other extras are ignored.
	    if(this.getIntent()!=null){
			String type  =  getIntent().getStringExtra("type");
			String link = getIntent().getStringExtra("page_link");
			if(type!=null && type.equals("1") && link!=null){
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
			}
		}
	}

	public void callMarketPlace() {
		 try {
			 startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms")),1);
		 } catch (ActivityNotFoundException anfe) {
			 anfe.printStackTrace();
		 }
	}

	public void callDownload() {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=com.google.android.gms"));
			startActivityForResult(intent,1);
		} catch (ActivityNotFoundException anfe) {
			anfe.printStackTrace();
			Toast.makeText(MainActivity.this, "URL copied, paste in browser", Toast.LENGTH_SHORT).show();

			try {
				ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText("url", "market://details?id=com.google.android.gms");
				if (clipboard != null) {
					clipboard.setPrimaryClip(clip);
				}
			}catch (Exception  e){

			}
		}

	}

	private boolean checkPlayServicesInstalled() {
		try {
			// Installed here only means the package manager knows the package name; no version or
			// enabled state is checked.
			getPackageManager().getPackageInfo("com.google.android.gms", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private void openApp() {
		// Opens the system app-details settings screen for the package via a package: URI.
		startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:com.google.android.gms")));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_about) {
        	showAboutUsDialog();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

	/**
	 * With show true the ad displays as soon as it loads; with false it is only preloaded. Each
	 * close loads a fresh ad with show false, and load failures are ignored.
	 */
	private void newInterstitialAd(final boolean show) {
		try {
			interstitialAd = new InterstitialAd(MainActivity.this);
			interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_id));
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					if (show)
						showInterstitial();
				}

				@Override
				public void onAdClosed() {
					//Load a new ad as soon as the previous one is closed
					newInterstitialAd(false);
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {

				}
			});
			AdRequest adRequest = new AdRequest.Builder()
					.build();
			interstitialAd.loadAd(adRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing unless an ad has finished loading, so callers can invoke it unconditionally.
	 */
	private void showInterstitial() {
		if (interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}

	private void showAboutUsDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.MyDialogTheme);
		builder.setTitle("About Us");
		builder.setMessage(getString(R.string.dialog_message));
		builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		});
		builder.create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		showInterstitial();
	}

	@Override
	public void onBackPressed() {
		// The first press requests an ad that shows once loaded and warns the user, while the
		// activity stays open.
		if(!isBack){
			newInterstitialAd( true );
			Toast.makeText(MainActivity.this, "Press back again", Toast.LENGTH_SHORT).show();
			isBack = true;
		}else{
			super.onBackPressed();
		}
	}
}
