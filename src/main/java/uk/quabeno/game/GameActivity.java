package uk.quabeno.game;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import uk.quabeno.game.billing.util.IabHelper;
import uk.quabeno.game.billing.util.IabResult;
import uk.quabeno.game.billing.util.Inventory;
import uk.quabeno.game.billing.util.Purchase;
import uk.quabeno.game.data.Settings;
import uk.quabeno.game.objects.CoreGame;
import uk.quabeno.game.objects.Game;
import uk.quabeno.game.objects.Upgrade;
import uk.quabeno.game.util.AudioHelper;

/**
 * Activity for the actual game. Handles the GL surface, in-app billing and the inventory used by the game.
 */
public class GameActivity extends BaseActivity {

	public static final boolean SPECIAL_LOGGING_ON = false;
	public static final boolean LOGGING_ON = false;

	public static final int VERSION = 0;

	private GLSurfaceView glSurfaceView;
	private boolean rendererSet = false;

	private Game game;
	private Settings settings;

	private Upgrade upgrade;

	private AudioHelper audio;
	private boolean wasPaused;// Return to the welcome screen after a pause
	private boolean buyingMagic;// Don't set wasPaused if buying magic

	static final int RC_REQUEST_LIVES = 19001;
	static final int RC_REQUEST_SIX_MAGIC = 19006;
	static final int RC_REQUEST_TWELVE_MAGIC = 19012;
	static final int RC_REQUEST_THIRTY_MAGIC = 19030;
	static final int RC_REQUEST_TEN_DECELS = 19110;
	static final int RC_REQUEST_THIRTY_DECELS = 19130;
	static final int RC_REQUEST_FIFTY_DECELS = 19150;
	static final String TAG = "GameActivity";
	static final String SKU_HEARTS = "three_hearts";
	static final String SKU_SIX_MAGIC = "six_blocks";
	static final String SKU_TWELVE_MAGIC = "twelve_blocks";
	static final String SKU_THIRTY_MAGIC = "thirty_blocks";
	static final String SKU_TEN_DECEL = "decel_10";
	static final String SKU_THIRTY_DECEL = "decel_30";
	static final String SKU_FIFTY_DECEL = "decel_50";

	// The helper object
	IabHelper mHelper;

	private String heartsPrice = "?";
	private String sixMagicPrice = "?";
	private String twelveMagicPrice = "?";
	private String thirtyMagicPrice = "?";
	private String tenDecelPrice = "?";
	private String thirtyDecelPrice = "?";
	private String fiftyDecelPrice = "?";

	// Listener that's called when we finish querying the items and subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null) return;

			// Is it a failure?
			if (result.isFailure()) {
				complain("Couldn't query your inventory - possibly you have no connection or no Google Play account.");
				return;
			}

			/*
			 * Check for items we own. Notice that for each purchase, we check the developer payload to see if it's
			 * correct! See
			 * verifyDeveloperPayload().
			 */
			Purchase lifePurchase = inventory.getPurchase(SKU_HEARTS);
			Purchase sixMagicPurchase = inventory.getPurchase(SKU_SIX_MAGIC);
			Purchase twelveMagicPurchase = inventory.getPurchase(SKU_TWELVE_MAGIC);
			Purchase thirtyMagicPurchase = inventory.getPurchase(SKU_THIRTY_MAGIC);
			Purchase tenDecelPurchase = inventory.getPurchase(SKU_TEN_DECEL);
			Purchase thirtyDecelPurchase = inventory.getPurchase(SKU_THIRTY_DECEL);
			Purchase fiftyDecelPurchase = inventory.getPurchase(SKU_FIFTY_DECEL);
			inventory.getSkuDetails(SKU_HEARTS);
			inventory.getSkuDetails(SKU_SIX_MAGIC);
			inventory.getSkuDetails(SKU_TWELVE_MAGIC);
			inventory.getSkuDetails(SKU_THIRTY_MAGIC);
			inventory.getSkuDetails(SKU_TEN_DECEL);
			inventory.getSkuDetails(SKU_THIRTY_DECEL);
			inventory.getSkuDetails(SKU_FIFTY_DECEL);

			if (sixMagicPurchase != null && verifyDeveloperPayload(sixMagicPurchase)) {
				mHelper.consumeAsync(inventory.getPurchase(SKU_SIX_MAGIC), mConsumeFinishedListener);
				return;
			} else if (twelveMagicPurchase != null && verifyDeveloperPayload(twelveMagicPurchase)) {
				mHelper.consumeAsync(inventory.getPurchase(SKU_TWELVE_MAGIC), mConsumeFinishedListener);
				return;
			} else if (thirtyMagicPurchase != null && verifyDeveloperPayload(thirtyMagicPurchase)) {
				mHelper.consumeAsync(inventory.getPurchase(SKU_THIRTY_MAGIC), mConsumeFinishedListener);
				return;
			} else if (lifePurchase != null && verifyDeveloperPayload(lifePurchase)) {
				mHelper.consumeAsync(inventory.getPurchase(SKU_HEARTS), mConsumeFinishedListener);
				return;
			} else if (tenDecelPurchase != null && verifyDeveloperPayload(tenDecelPurchase)) {
				mHelper.consumeAsync(inventory.getPurchase(SKU_TEN_DECEL), mConsumeFinishedListener);
				return;
			} else if (thirtyDecelPurchase != null && verifyDeveloperPayload(thirtyDecelPurchase)) {
				mHelper.consumeAsync(inventory.getPurchase(SKU_THIRTY_DECEL), mConsumeFinishedListener);
				return;
			} else if (fiftyDecelPurchase != null && verifyDeveloperPayload(fiftyDecelPurchase)) {
				mHelper.consumeAsync(inventory.getPurchase(SKU_FIFTY_DECEL), mConsumeFinishedListener);
				return;
			}

			updateUi();
			setWaitScreen(false);
		}
	};

	// Listener that's called when we finish querying the prices and the items we own
	IabHelper.QueryInventoryFinishedListener mGetPricesListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null) return;

			// Is it a failure?
			if (result.isFailure()) {
				complain("Couldn't download the price details for in-app purchases - possibly you have no connection or no Google Play account.");
				return;
			}

			if (result.isFailure()) {
				return;
			}

			heartsPrice = inventory.getSkuDetails(SKU_HEARTS).getPrice();
			sixMagicPrice = inventory.getSkuDetails(SKU_SIX_MAGIC).getPrice();
			twelveMagicPrice = inventory.getSkuDetails(SKU_TWELVE_MAGIC).getPrice();
			thirtyMagicPrice = inventory.getSkuDetails(SKU_THIRTY_MAGIC).getPrice();
			tenDecelPrice = inventory.getSkuDetails(SKU_TEN_DECEL).getPrice();
			thirtyDecelPrice = inventory.getSkuDetails(SKU_THIRTY_DECEL).getPrice();
			fiftyDecelPrice = inventory.getSkuDetails(SKU_FIFTY_DECEL).getPrice();

			/*
			 * Check for items we own. Notice that for each purchase, we check the developer payload to see if it's
			 * correct! See
			 * verifyDeveloperPayload().
			 */
			Purchase lifePurchase = inventory.getPurchase(SKU_HEARTS);
			Purchase sixMagicPurchase = inventory.getPurchase(SKU_SIX_MAGIC);
			Purchase twelveMagicPurchase = inventory.getPurchase(SKU_TWELVE_MAGIC);
			Purchase thirtyMagicPurchase = inventory.getPurchase(SKU_THIRTY_MAGIC);
			Purchase tenDecelPurchase = inventory.getPurchase(SKU_TEN_DECEL);
			Purchase thirtyDecelPurchase = inventory.getPurchase(SKU_THIRTY_DECEL);
			Purchase fiftyDecelPurchase = inventory.getPurchase(SKU_FIFTY_DECEL);

			if (sixMagicPurchase != null && verifyDeveloperPayload(sixMagicPurchase)) {
				mHelper.consumeAsync(inventory.getPurchase(SKU_SIX_MAGIC), mConsumeFinishedListener);
				return;
			} else if (twelveMagicPurchase != null && verifyDeveloperPayload(twelveMagicPurchase)) {
				mHelper.consumeAsync(inventory.getPurchase(SKU_TWELVE_MAGIC), mConsumeFinishedListener);
				return;
			} else if (thirtyMagicPurchase != null && verifyDeveloperPayload(thirtyMagicPurchase)) {
				mHelper.consumeAsync(inventory.getPurchase(SKU_THIRTY_MAGIC), mConsumeFinishedListener);
				return;
			} else if (lifePurchase != null && verifyDeveloperPayload(lifePurchase)) {
				mHelper.consumeAsync(inventory.getPurchase(SKU_HEARTS), mConsumeFinishedListener);
				return;
			} else if (tenDecelPurchase != null && verifyDeveloperPayload(tenDecelPurchase)) {
				mHelper.consumeAsync(inventory.getPurchase(SKU_TEN_DECEL), mConsumeFinishedListener);
				return;
			} else if (thirtyDecelPurchase != null && verifyDeveloperPayload(thirtyDecelPurchase)) {
				mHelper.consumeAsync(inventory.getPurchase(SKU_THIRTY_DECEL), mConsumeFinishedListener);
				return;
			} else if (fiftyDecelPurchase != null && verifyDeveloperPayload(fiftyDecelPurchase)) {
				mHelper.consumeAsync(inventory.getPurchase(SKU_FIFTY_DECEL), mConsumeFinishedListener);
				return;
			}
		}
	};

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			// Google Play giving results and reporting them to us.

			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null) return;

			if (result.isFailure()) {
				// Return to the screen the purchase was started from
				int newstate = 0;
				switch (game.getPurchaseType()) {
				case 1:
					newstate = 19;
					break;
				case 2:
					newstate = 17;
					break;
				case 3:
					newstate = 26;
					break;
				}
				game.setGameState(newstate);

				setWaitScreen(false);
				return;
			} else if (!verifyDeveloperPayload(purchase)) {
				complain("Error purchasing. Authenticity verification failed.");
				setWaitScreen(false);
				return;
			}

			if (purchase.getSku().equals(SKU_HEARTS)) {
				// bought a life
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				return;
			} else if (purchase.getSku().equals(SKU_SIX_MAGIC)) {
				// bought magic
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				return;
			} else if (purchase.getSku().equals(SKU_TWELVE_MAGIC)) {
				// bought magic
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				return;
			} else if (purchase.getSku().equals(SKU_THIRTY_MAGIC)) {
				// bought magic
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				return;
			} else if (purchase.getSku().equals(SKU_TEN_DECEL)) {
				// bought decels
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				return;
			} else if (purchase.getSku().equals(SKU_THIRTY_DECEL)) {
				// bought decels
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				return;
			} else if (purchase.getSku().equals(SKU_FIFTY_DECEL)) {
				// bought decels
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				return;
			}

		}
	};

	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {

			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null) return;

			if (result.isSuccess()) {
				// successfully consumed, so we apply the purchased item to the game
				if (SKU_HEARTS.equals(purchase.getSku())) {
					game.resetGame();// clear current game data out
					game.setLives(3);
				} else if (SKU_SIX_MAGIC.equals(purchase.getSku())) {
					// bought magic blocks
					int toAdd = 6;
					game.addMagic(toAdd);
				} else if (SKU_TWELVE_MAGIC.equals(purchase.getSku())) {
					// bought magic blocks
					int toAdd = 12;
					game.addMagic(toAdd);
				} else if (SKU_THIRTY_MAGIC.equals(purchase.getSku())) {
					// bought magic blocks
					int toAdd = 30;
					game.addMagic(toAdd);
				} else if (SKU_TEN_DECEL.equals(purchase.getSku())) {
					// bought decels
					int toAdd = 10;
					game.addDecels(toAdd);
				} else if (SKU_THIRTY_DECEL.equals(purchase.getSku())) {
					// bought decels
					int toAdd = 30;
					game.addDecels(toAdd);
				} else if (SKU_FIFTY_DECEL.equals(purchase.getSku())) {
					// bought decels
					int toAdd = 50;
					game.addDecels(toAdd);
				}

				Log.d(TAG, "Consumption successful. Provisioning.");
				saveData();
			} else {
				complain("Error while consuming purchase: " + result);
			}
			updateUi();
			setWaitScreen(false);
		}
	};

	public Game getGame() {
		return game;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		glSurfaceView = new GLSurfaceView(this);

		audio = new AudioHelper(this);

		wasPaused = false;
		buyingMagic = false;

		loadData();
		final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

		final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();

		// Emulators may report no ES 2.0 support even though they have it
		final boolean supportsEs2 = configurationInfo.reqGlEsVersion >= 0x20000 ||
				(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && (Build.FINGERPRINT.startsWith("generic")
						|| Build.FINGERPRINT.startsWith("unknown")
						|| Build.MODEL.contains("google_sdk")
						|| Build.MODEL.contains("Emulator")
						|| Build.MODEL.contains("Android SDK built for x86")));

		GameRenderer renderer = new GameRenderer(this);

		if (supportsEs2) {
			// Request an OpenGL ES 2.0 compatible context.
			glSurfaceView.setEGLContextClientVersion(2);

			// Set the game renderer.
			glSurfaceView.setRenderer(renderer);
			renderer.setGlSurfaceView(glSurfaceView);
			rendererSet = true;
			glSurfaceView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event != null) {
						// Convert touch coordinates into normalized device
						// coordinates and pass them to the renderer thread.
						final float normalizedX = (event.getX() / (float) v.getWidth()) * 2 - 1;
						final float normalizedY = -((event.getY() / (float) v.getHeight()) * 2 - 1);
						final float ex = event.getX();
						final float ey = event.getY();
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							glSurfaceView.queueEvent(new Runnable() {
								@Override
								public void run() {
									renderer.handleActionDown(ex, ey, normalizedX, normalizedY);
								}
							});
						} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
							glSurfaceView.queueEvent(new Runnable() {
								@Override
								public void run() {
									renderer.handleActionMove(ex, ey, normalizedX, normalizedY);
								}
							});
						} else if (event.getAction() == MotionEvent.ACTION_UP) {
							glSurfaceView.queueEvent(new Runnable() {
								@Override
								public void run() {
									renderer.handleActionUp(normalizedX, normalizedY);
								}
							});
						}
						return true;
					} else {
						return false;
					}
				}
			});

			setContentView(glSurfaceView);

			String base64EncodedPublicKey = "YOUR_PLAY_LICENSE_PUBLIC_KEY";

			if (base64EncodedPublicKey.contains("CONSTRUCT_YOUR")) {
				throw new RuntimeException("Please put your app's public key in MainActivity.java. See README.");

			}
			// Some sanity checks to see if the developer (that's you!) really followed the
			// instructions to run this sample (don't put these checks on your app!)
			if (getPackageName().startsWith("com.example")) {
				throw new RuntimeException("Please change the sample's package name! See README.");
			}

			// Create the helper, passing it our context and the public key to verify signatures with
			mHelper = new IabHelper(this, base64EncodedPublicKey);

			// enable debug logging (for a production application, you should set this to false).
			mHelper.enableDebugLogging(true);

			// Start setup. This is asynchronous and the specified listener
			// will be called once setup completes.
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					if (!result.isSuccess()) {
						// Oh noes, there was a problem.
						complain("Couldn't set up in-app billing: " + result);
						return;
					}

					// Have we been disposed of in the meantime? If so, quit.
					if (mHelper == null) {
						return;
					}

					// IAB is fully set up. Now query prices and the items we own.
					List<String> additionalSkuList = new ArrayList<String>();
					additionalSkuList.add(SKU_HEARTS);
					additionalSkuList.add(SKU_SIX_MAGIC);
					additionalSkuList.add(SKU_TWELVE_MAGIC);
					additionalSkuList.add(SKU_THIRTY_MAGIC);
					additionalSkuList.add(SKU_TEN_DECEL);
					additionalSkuList.add(SKU_THIRTY_DECEL);
					additionalSkuList.add(SKU_FIFTY_DECEL);
					mHelper.queryInventoryAsync(true, additionalSkuList, mGetPricesListener);
				}
			});

			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			// This is where you could create an OpenGL ES 1.x compatible
			// renderer if you wanted to support both ES 1 and ES 2.
			Toast.makeText(this, "This device does not support OpenGL ES 2.0.",
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mHelper == null) return;

		// Pass on the activity result to the helper for handling
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves (here's where you'd
			// perform any handling of activity results not related to in-app
			// billing...
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/** Verifies the developer payload of a purchase. */
	boolean verifyDeveloperPayload(Purchase p) {
		String payload = p.getDeveloperPayload();

		/*
		 * Returning true means the payload is okay, and false means the payload is not okay.
		 * Currently every payload is accepted.
		 */

		return true;
	}

	public AudioHelper getAudio() {
		return audio;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		CoreGame cg = game.extractCore();
		outState.putSerializable("coregame", cg);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		CoreGame cg = (CoreGame) savedInstanceState.getSerializable("coregame");
		if (cg != null) {
			game = new Game(cg, settings);
		}
	}

	public void buyStuff(int purchaseID) {
		String payload = "";
		String sku = "";
		switch (purchaseID) {
		case RC_REQUEST_LIVES:
			sku = SKU_HEARTS;
			break;
		case RC_REQUEST_SIX_MAGIC:
			sku = SKU_SIX_MAGIC;
			break;
		case RC_REQUEST_TWELVE_MAGIC:
			sku = SKU_TWELVE_MAGIC;
			break;
		case RC_REQUEST_THIRTY_MAGIC:
			sku = SKU_THIRTY_MAGIC;
			break;
		case RC_REQUEST_TEN_DECELS:
			sku = SKU_TEN_DECEL;
			break;
		case RC_REQUEST_THIRTY_DECELS:
			sku = SKU_THIRTY_DECEL;
			break;
		case RC_REQUEST_FIFTY_DECELS:
			sku = SKU_FIFTY_DECEL;
			break;
		}

		buyingMagic = true;
		mHelper.launchPurchaseFlow(this, sku, purchaseID, mPurchaseFinishedListener, payload);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (rendererSet) {
			glSurfaceView.onPause();
			audio.pause();
		}

		if (!buyingMagic) {
			wasPaused = true;
		}

		settings.save();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (buyingMagic) {
			buyingMagic = false;
		}

		if (wasPaused) {
			Intent intent = new Intent(this, WelcomeActivity.class);
			startActivity(intent);
		} else {
			if (rendererSet) {
				glSurfaceView.onResume();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// very important:
		if (mHelper != null) mHelper.dispose();
		mHelper = null;
	}

	void saveData() {
		settings.save();
	}

	void loadData() {
		settings = new Settings(this);
		settings.load();

		if (game == null) {
			game = new Game(settings);
		}
	}

	public void updateUi() {

	}

	void setWaitScreen(boolean set) {

	}

	public String getHeartsPrice() {
		return heartsPrice;
	}

	public String getSixMagicPrice() {
		return sixMagicPrice;
	}

	public String getTwelveMagicPrice() {
		return twelveMagicPrice;
	}

	public String getThirtyMagicPrice() {
		return thirtyMagicPrice;
	}

	public String getTenDecelPrice() {
		return tenDecelPrice;
	}

	public String getThirtyDecelPrice() {
		return thirtyDecelPrice;
	}

	public String getFiftyDecelPrice() {
		return fiftyDecelPrice;
	}

	void complain(String message) {
		alert(message);
	}

	// Shows a simple message dialog.
	void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		bld.create().show();
	}

}
