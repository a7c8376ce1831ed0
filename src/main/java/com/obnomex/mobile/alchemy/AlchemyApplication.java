/*
 * Application subclass that acts as a process-wide hub. onCreate stores the instance in a static
 * field and initializes a Guice-backed service locator with the app module, so getComponent and
 * getNewBoardView only work after onCreate. The GetJar reward page, the billing service and the
 * purchase database are each built lazily on first request, and stopBillingService tears the
 * billing pieces down. getLanguage picks a supported language and sets the more-games id, and
 * checkLocalePreference applies that language to the base context's resources.
 */
package com.obnomex.mobile.alchemy;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

import com.getjar.sdk.GetJarContext;
import com.getjar.sdk.GetJarManager;
import com.getjar.sdk.GetJarPage;
import com.obnomex.mobile.alchemy.integration.getjar.RewardsReceiver;
import com.obnomex.mobile.alchemy.ioc.ServiceLocator;
import com.obnomex.mobile.alchemy.ioc.guice.ElementalModule;
import com.obnomex.mobile.alchemy.ioc.guice.GuiceServiceLocator;
import com.obnomex.mobile.alchemy.presentation.game.GameBoardView;
import com.obnomex.mobile.alchemy.service.billing.BillingService;
import com.obnomex.mobile.alchemy.service.billing.PurchaseDatabase;

import java.util.Locale;

public class AlchemyApplication extends Application {
	public static final String LANGUAGE_KEY = "language";
	public static final String ALCHEMY_LANGUAGE_PREFERENCES = "AlchemyLanguagePreferences";
	private static String TAG = AlchemyApplication.class.getSimpleName();
	/**
	 * Assigned in onCreate, so getInstance returns null before the application has been created.
	 */
	protected static AlchemyApplication INSTANCE;

	protected GetJarContext mGjContext;
	protected GetJarPage mRewardPage;
	protected PurchaseDatabase mPurchaseDatabase;
	protected BillingService mBillingService;
	protected String i12lMoreGamesId;
	
    private ServiceLocator serviceLocator;
    private GameBoardView boardView;
	
	public AlchemyApplication(){
		super();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, TAG + " onCreate");
		INSTANCE = this;

        serviceLocator = GuiceServiceLocator.getInstance();
        serviceLocator.init(new ElementalModule(getApplicationContext()));
	}

	public GetJarPage getRewardPage(){
		// On InterruptedException this returns null and mRewardPage stays null, so the next call
		// tries to create the context again.
		if(mRewardPage==null){
			try{
				mGjContext = GetJarManager.createContext("YOUR_GETJAR_APP_KEY", this, new RewardsReceiver());
				mRewardPage = new GetJarPage(mGjContext);
			}catch (InterruptedException e) {
				Log.e(TAG, e.getMessage());
				return null;
			}
		}
		return mRewardPage;
	}

	public void stopBillingService() {
		// Only the billing service is checked, because mPurchaseDatabase is always created in the
		// same step in getBillingService; the database is closed before the service is unbound and
		// stopped.
		if(mBillingService!=null){
			mPurchaseDatabase.close();
			mBillingService.unbind();
			mBillingService.stopSelf();
		}
	}

	public BillingService getBillingService() {
		// Service and purchase database are created together on the first call, both using the
		// application context taken from the static instance.
		if(mBillingService==null){
			mBillingService = new BillingService();
			mBillingService.setContext(AlchemyApplication.getInstance().getApplicationContext());
			mPurchaseDatabase = new PurchaseDatabase(AlchemyApplication.getInstance().getApplicationContext());
		}
		return mBillingService;
	}
	
	public static AlchemyApplication getInstance(){
		return INSTANCE;
	}
	
	public void checkLocalePreference() {
        String locale_language = this.getLanguage();
        Log.i(TAG, "Locale language from preferences: " + locale_language);
        // getLanguage always yields a non-null value (at worst "en"), so this branch runs on every
        // call.
        if(locale_language != null){
        	Locale l = new Locale(locale_language);
        	Configuration config = new Configuration();
        	config.locale = l;
        	
	        Context c = getBaseContext();
	        Resources resources = c.getResources();
	        
	        DisplayMetrics dm = resources.getDisplayMetrics();
	        // Overwrites the resources' configuration with one that sets only the locale, so later
	        // resource lookups resolve in the chosen language.
	        resources.updateConfiguration(config, dm);	        
	        Configuration currentConfig = resources.getConfiguration();
	        String currentLanguage = currentConfig.locale.getLanguage();
	        Log.i(TAG, "Locale language from configuration: " + currentLanguage);
        }
	}
	
	/**
	 * returns the language stored in the preferences, or else the one the user has on the device,
	 * but defaults to english if we don't support it.
	 * 
	 *  IT IS IMPORTANT TO NOTE THAT THIS LANGUAGE         
	 *  WILL BE SHORT (EN, ES, ETC), NOT LONG (EN_US)
	 */
	public String getLanguage(){
        SharedPreferences aref = getSharedPreferences(ALCHEMY_LANGUAGE_PREFERENCES, Context.MODE_PRIVATE);
        String lang = aref.getString(LANGUAGE_KEY, null);
        if(lang==null){
        	Locale defaultLocale = Locale.getDefault();
        	lang = defaultLocale.getLanguage();
        }
        // Any language outside pt, es, zh and ko falls back to English; for example, a device set
        // to "fr" yields "en".
        if(!lang.equals("pt") && !lang.equals("es") && !lang.equals("zh") && !lang.equals("ko")){
        	lang = "en";
        }
        // Recomputed on every call: "es" gives "moreGames-es" and "pt" gives "moreGames-pt", while
        // zh, ko and en keep plain "moreGames".
        i12lMoreGamesId = "moreGames";
        if(lang.equals("es")) {
        	i12lMoreGamesId += "-" + lang; 
        }else if(lang.equals("pt")) {
        	i12lMoreGamesId += "-" + lang;
        }
        return lang;
	}
	
	/**
	 * Null until getLanguage has run at least once.
	 */
	public String getI12lMoreGamesId(){
		return i12lMoreGamesId;
	}
	
    public <T> T getComponent(Class<T> serviceClazz) {
    	return serviceLocator.getService(serviceClazz);
    }
    
    public GameBoardView getNewBoardView(Context context) {
        // The context argument is ignored; the view comes from the service locator and is
        // remembered for getActualBoardView.
        boardView = getComponent(GameBoardView.class);
        return boardView;
    }

    /**
     * Null until getNewBoardView has been called.
     */
    public GameBoardView getActualBoardView() {
        return boardView;
    }

}
