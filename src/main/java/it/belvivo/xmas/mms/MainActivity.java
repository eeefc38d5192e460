/*
 * Plays short raw-resource video clips in a fullscreen VideoView and lets the user share the
 * selected clip through another app, while showing banner and interstitial ads. Eight image
 * buttons each choose a clip, and the chosen raw resource id is kept in currentIdVideo. That id is
 * read by the completion, resume and ad-closed handlers to rebuild the video URI, and by the send
 * button, which copies the clip to external storage before sharing it. A static counter advanced
 * on each clip completion decides when the interstitial is shown and when it is reloaded. A second
 * button opens a dialog grid whose items open market pages listed in marketPkg.
 */
package it.belvivo.xmas.mms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * currentIdVideo equal to R.raw.video0 means no clip has been picked yet, and both the completion
 * handler and the send button test for that value.
 */
public class MainActivity extends Activity {
	VideoView my_video_view;
	Context c;
	int currentIdVideo;

	AlertDialog dialog;
	AlertDialog.Builder builder;
	InterstitialAd interstitial;
	boolean isTranslated = false;
	String AppName;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppName = this.getString(R.string.app_name);

		// remove title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The content view is set only after the no-title window feature is requested, because
		// Android rejects feature requests once content has been set.
		setContentView(R.layout.my_relative1);
		my_video_view = (VideoView) findViewById(R.id.VideoView);

		MediaController mc = new MediaController(this);
		mc.setAnchorView(my_video_view);

		currentIdVideo = R.raw.video0;
		// The URI is the resource string followed by the numeric raw resource id, and the same
		// form is rebuilt wherever playback restarts.
		Uri video = Uri.parse(getString(R.string.resource) + currentIdVideo);
		my_video_view.setMediaController(null);
		my_video_view.setVideoURI(video);

		my_video_view
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mediaPlayer) {
						Log.d("onCompletion", "");

						// ripresa del video
						if (currentIdVideo == R.raw.video0) {
							// The intro clip simply stays paused at its end.
							my_video_view.pause();
						} else {
							// A chosen clip is started again after completing, which restarts it
							// from the beginning, then paused after 200 ms so it rests near its
							// first frames; the sleep blocks the UI thread for that time.
							my_video_view.start();
							try {
								Thread.sleep(200);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							my_video_view.pause();
						}

						// gestione interstAd
						iIntersBunnerCounter = iIntersBunnerCounter + 1;
						// The counter is static, so it survives activity recreation within the
						// process; with a step of 3, completions 2, 5, 8 and so on try to show the
						// interstitial, and completions 3, 6, 9 reload it right after.
						if (((iIntersBunnerCounter + 1) % iIntersBunnerStep) == 0) {
							Log.i("Main", "displayInterstitial");
							displayInterstitial();
						} else if ((iIntersBunnerCounter % iIntersBunnerStep) == 0) {
							AdRequest adRequest = new AdRequest.Builder()
									.build();
							Log.i("Main", "interstitial.loadAd");
							interstitial.loadAd(adRequest);
						}
					}
				});

		my_video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				Log.d("onPrepared: ", "" + mp.getCurrentPosition());
			}

		});

		// an SD card is required to store the video to send
		if (!(Environment.getExternalStorageState())
				.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			// The dialog does not stop onCreate: setup continues, and the activity closes only
			// when the user taps OK.
			AlertDialog alertDialog = new AlertDialog.Builder(
					this).create();
			alertDialog
					.setMessage("Sorry, an SD card is mandatory!");
			alertDialog.setButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
							return;
						}
					});

			// Icon
			alertDialog.setIcon(R.drawable.icon);
			alertDialog.show();
		}

		// start video
		my_video_view.start();

		// definisco la lista dei button
		List<Integer> idButtonList = new ArrayList<Integer>();
		idButtonList.add(R.id.Button01);
		idButtonList.add(R.id.Button02);
		idButtonList.add(R.id.Button03);
		idButtonList.add(R.id.Button04);
		idButtonList.add(R.id.Button05);
		idButtonList.add(R.id.Button06);
		idButtonList.add(R.id.Button07);
		idButtonList.add(R.id.Button08);

		// The loop variable is final so each listener keeps its own button id.
		for (final Integer id : idButtonList) {
			ImageButton b = (ImageButton) findViewById(id);
			b.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The clip name comes from the button's position in idButtonList plus one, so
					// Button01 at index 0 resolves to "video1"; getIdentifier returns 0 when no
					// such raw resource exists.
					Log.d("onClick: ", v.getId() + " - " + id.toString());
					// set id del video corrente da giocare dal R.raw: ButtonNN plays videoNN
					currentIdVideo = getResources().getIdentifier(
							"video" + (idButtonList.indexOf(id) + 1), "raw", getPackageName());

					Uri video = Uri
							.parse(getString(R.string.resource) + currentIdVideo);
					my_video_view.setMediaController(null);
					my_video_view.setVideoURI(video);
					my_video_view.start();
				}
			});
		}

		// Send the selected video as a message
		Button buttonSendSms_intent = (Button) findViewById(R.id.sendsms_intent);
		buttonSendSms_intent.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
				// Sending is refused until a button has replaced the intro clip id.
				if (currentIdVideo == R.raw.video0) {
					AlertDialog alertDialog = new AlertDialog.Builder(
							MainActivity.this).create();
					alertDialog
							.setMessage("Please, select a video before to send message!");
					alertDialog.setButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog, int which) {
									return;
								}
							});

					// Icon
					alertDialog.setIcon(R.drawable.icon);
					alertDialog.show();
				} else {
					// ------------------MMS sendig------------------------------
					Intent it = new Intent(Intent.ACTION_SEND);

					// put the file to byte[]
					byte[] buffer = null;
					InputStream fIn = getBaseContext().getResources()
							.openRawResource(currentIdVideo);

					int size = 0;

					try {
						// The whole clip is read into one buffer sized from available().
						size = fIn.available();
						buffer = new byte[size];
						fIn.read(buffer);
						fIn.close();
					} catch (IOException e) {
						Log.e("Manage Buffer: ", e.getMessage());
					}

					// save the byte to temp video file
					FileOutputStream save;
					// The clip is written to a fixed file in a tempAppMMS folder on external
					// storage, so each send overwrites the previous copy.
					String path = Environment
							.getExternalStorageDirectory().toString()
							+ "/" + "tempApp" + "MMS" + "/";
					String filename = "video.3gp";

					Log.d("path+filename", path + filename);
					// Creo la Directory se manca
					boolean fl = (new File(path)).exists();
					if (!fl) {
						(new File(path)).mkdirs();
					}

					// create a new file, to save the video
					try {
						save = new FileOutputStream(path + filename);
						try {
							save.write(buffer);
							save.flush();
						} finally {
							// close the file
							save.close();
						}

					} catch (FileNotFoundException e) {
						Log.e("FileNotFoundException", e.getMessage());
						return;
					} catch (IOException e) {
						Log.d("FileOutputStream", e.getMessage());
						return;
					}

					// A file URI is shared because the receiving app cannot read this app's raw
					// resources directly.
					Uri convertedUri = Uri.parse("file:///" + path + filename);

					it.putExtra(Intent.EXTRA_STREAM, convertedUri);
					it.setType("video/mp4");
					// This later call replaces the type set on the line above, so the intent goes
					// out as video/3gp.
					it.setType("video/3gp");
					startActivity(it);

					// Eliminate temp file
					File fdelete = new File(path + filename);
					// startActivity returns at once, so deleting the file immediately could remove
					// it before the receiving app reads it; deletion is only scheduled for when
					// the VM ends.
					fdelete.deleteOnExit();
				}
			}
		});

		// GridView with all market apps
				c = getApplicationContext();
				
				final Button buttonInfo_intent = (Button) findViewById(R.id.info_intent);
				
				buttonInfo_intent.setOnClickListener(new View.OnClickListener() {
			        public void onClick(View arg0) {

			            // Create the layout inflater that we will inflate the layout from
			            Context mContext = MainActivity.this;
			            LayoutInflater inflater =
			                    (LayoutInflater) mContext
			                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			            // Find the root for the layout being passed
			            View layout = inflater.inflate(R.layout.categorydialog,
			                    (ViewGroup) findViewById(R.id.layout_root));

			            GridView gridview = (GridView) layout.findViewById(R.id.gridview);
			            // Grid positions are used directly as indexes into marketPkg, so the
			            // adapter's items must be in the same order as that array.
			            gridview.setAdapter(new ImageAdapter(mContext));

			            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			                public void onItemClick(AdapterView parent, View v, int position, long id) {              

			                    Intent i = new Intent(Intent.ACTION_VIEW);
			        		    i.setData(Uri.parse("market://details?id=" + marketPkg[position]));
			        		    startActivity(i);
			                }
			            });

			            // The dialog is kept in a field so the close image's listener, created
			            // after it, can dismiss it.
			            builder = new AlertDialog.Builder(mContext);
			            builder.setView(layout);
			            dialog = builder.create();
			            dialog.show();

			            ImageView close=(ImageView)layout.findViewById(R.id.close);
			            close.setOnClickListener(new View.OnClickListener(){
			                    public void onClick(View v) {
			                            dialog.dismiss();
			                    }
			            });

			        }       
			});
		
		// Creo la adView
		AdView adView = (AdView) this.findViewById(R.id.adView);

		// Initiate a generic request to load it with an ad
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		// Create the interstitial.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.adsInterst));
		interstitial.setAdListener(new AdListener() {
			public void onAdLoaded() {
			}

			// Closing the interstitial reloads and restarts the current clip, resuming after the
			// pause made on completion.
			@Override
			public void onAdClosed() {
				//riprendo video
				Uri video = Uri
						.parse(getString(R.string.resource) + currentIdVideo);
				my_video_view.setMediaController(null);
				my_video_view.setVideoURI(video);
				my_video_view.start();
			}
		});

		// Create ad request.
		adRequest = new AdRequest.Builder().build();

		// Begin loading your interstitial.
		interstitial.loadAd(adRequest);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so at launch the intro URI is set and started a
		// second time; afterwards it restarts whichever clip was last selected.
		Uri video = Uri.parse(getString(R.string.resource) + currentIdVideo);
		my_video_view.setMediaController(null);
		my_video_view.setVideoURI(video);
		my_video_view.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The null check covers a pause arriving before the view has been looked up.
		if (my_video_view != null)
			my_video_view.pause();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	static int iIntersBunnerCounter = 0;
	/**
	 * Divisor used by the completion handler to space interstitial display and reload calls.
	 */
	static int iIntersBunnerStep = 3;

	// Ads
	public void displayInterstitial() {
		// If Ads are loaded, show Interstitial else show nothing.
		if (interstitial.isLoaded()) {
			// If no ad has finished loading, nothing is shown and the clip stays paused until the
			// user acts.
			interstitial.show();
		}
	}

	/**
	 * Package names opened from the info grid, indexed by grid position.
	 */
	private String[] marketPkg = {
			"it.belvivo.newyear.mms", // Happy New Year
			"it.mobilepapps.happybirthday.mms", // Happy Birthday
			"it.mobilepapps.happybirthday2.mms", // Happy Birthday2
			"it.mobilepapps.halloween.mms", // Halloween
			"it.belvivo.love.mms",
			"it.belvivo.matrimony.mms",
			"it.belvivo.newarrival.mms", // Nuovo arrivo
			"it.belvivo.crazysoccer.mms", // Crazy Soccer
	};

}
