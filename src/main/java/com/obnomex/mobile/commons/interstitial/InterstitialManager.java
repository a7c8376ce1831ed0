package com.obnomex.mobile.commons.interstitial;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.obnomex.mobile.commons.interstitial.config.InterstitialConfig;
import com.obnomex.mobile.commons.interstitial.config.InterstitialInflater;
import com.obnomex.mobile.commons.interstitial.config.InterstitialManagerConfig;
import com.obnomex.mobile.commons.interstitial.config.LimiterConfig;
import com.obnomex.mobile.commons.interstitial.config.PlacementConfig;
import com.obnomex.mobile.commons.interstitial.impl.AdMobInterstitial;
import com.obnomex.mobile.commons.interstitial.impl.LikeAppWaitInterstitial;
import com.obnomex.mobile.commons.interstitial.impl.OpenFacebookProfileInterstitial;
import com.obnomex.mobile.commons.interstitial.impl.OpenLinkInterstitial;
import com.obnomex.mobile.commons.interstitial.impl.PlayHavenInterstitial;
import com.obnomex.mobile.commons.interstitial.impl.SliderInterstitial;
import com.obnomex.mobile.commons.interstitial.limiter.impl.ActionCountLimiter;
import com.obnomex.mobile.commons.interstitial.limiter.impl.HasAppInstalledLimiter;
import com.obnomex.mobile.commons.interstitial.limiter.impl.LifetimeCountLimiter;
import com.obnomex.mobile.commons.interstitial.limiter.impl.PaidLimiter;
import com.obnomex.mobile.commons.interstitial.limiter.impl.RandomLimiter;
import com.obnomex.mobile.commons.interstitial.limiter.impl.SessionCountLimiter;
import com.obnomex.mobile.commons.interstitial.limiter.impl.WaitCountLimiter;
import com.obnomex.mobile.commons.interstitial.limiter.impl.WaitTimeLimiter;
import com.obnomex.mobile.commons.interstitial.placement.Placement;
import com.obnomex.mobile.commons.util.HttpUtils;
import com.obnomex.mobile.commons.util.parser.ConfigParser;
import com.obnomex.mobile.commons.util.parser.JsonConfigParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * <p><b>Interstitial manager.</b> Entry point to get an interstitial</p>
 * <p/>
 * <p/>
 * Main Class that an object willing to use interstitials needs to import.
 * To make our contract explicit we define the following key points that need to be covered to use i12ls
 * <ol><li>Provide a local json configuration under assets. Its name is specified in the 'i12l.configFile' prop key</li>
 * <li>If the user don't configure any parser we support only JSON forma</li>
 * <li>Show an interstitial when required </li>
 * <li>Specify the config file </li>
 * <li>Format of the config file</li>
 * </ol>
 * <p/>
 * Usage
 * 1. provide the properties
 * <p/>
 * 2. call the manager init
 * <p/>
 * 3. then show an Interstitial when you want
 * <p/>
 * InterstitialManager.getInstance().getInterstitial("splash-victim", callback)
 * <p/>
 * 4. host a config file withthe json format required by this infrastructure
 */
public class InterstitialManager {

	/**
	 * Actual array to hold all the interstitials. Each interstitial 
	 * is mapped through its internal id
	 */
	protected Map<String, Interstitial> i12lById;
	
	/**
	 * All the placements configured plus the interstitials for each one
	 */
	protected Map<String, Placement> placementsById;
	
	/**
	 * Current language of the application. 
	 * Interstitials can have different copies according to the lang of the app.
	 */
	protected String lang = Interstitial.LANG_DFLT;


	/**
	 * the shared referrence to the only instance of the interstial manager
	 */
	protected static InterstitialManager instance;

	/**
	 * Indicates if the init method was called at least once
	 */
	protected boolean inited = false;

	/**
	 * Remote url where the updated configuration is hosted.
	 */
	protected String remoteConfig;
	
	/**
	 * Android specific setup properties passed on init
	 */
	private Properties props;
	
	/**
	 * Path to the configuration path originally set up by the application. This path will be used
	 * if the config has not been downloaded yet
	 */
	private String localConfigFile;
	
	/**
	 * Specific url where to go when it is time to update the config. This is indicated by the json config.
	 */
	protected String originalConfigUpdateUrl;

	/**
	 * Only createInstance builds the singleton, so subclasses override that method to replace it.
	 */
	private InterstitialManager(){}

	/**
	 * Returns the singleton of this InterstitialManager
	 *
	 * @return the unique i12l manager of the application
	 */
	public static InterstitialManager getInstance() {

		// The instance is created lazily but not initialised. init must run before any lookup, or
		// the maps are still null.
		if (instance == null) {
			createInstance();
		}

		return instance;
	}

	/**
	 * Method created to nicely override the method used to create
	 * the singleton
	 */
	protected static void createInstance() {
		instance = new InterstitialManager();

	}


	/**
	 * Property holding the values needed to initialize the SDK.
	 *
	 * @param lang current language of the app
	 * @param props android specific properties to initialize the sdk
	 * @param ctx
	 */
	public void init(String lang, Properties props, Context ctx) {

		// The order of these steps matters. applyManagerProperties sets localConfigFile, which
		// loadConfig reads. loadConfig sets remoteConfig, which the fetch uses. Placements resolve
		// ids from i12lById, so interstitials must be prepared first.
		this.lang = lang;
		// presist/reafact? props and manager the props, they should be as unique as the InterstitialManager
		this.props = props;
		applyManagerProperties();
		InterstitialManagerConfig config = loadConfig(ctx);

		prepareInterstitials(config, ctx);
		preparePlacements(config, ctx);

		// The downloaded config is only saved. It takes effect the next time init runs.
		fetchNewRemoteConfig(ctx);

		inited = true;
	}
	
	/**
	 * Updates the properties after the manager has been initied successfully
	 * @param props
	 */
	public void updateProperties(Properties props) {
		
		// only paid or unpaid flag can change in a session
		if (props.containsKey(I12lParams.I12L_PROP_APP_PAID)) {
			
			// Any value other than "true", in any letter case, becomes false. It is stored back as
			// "true" or "false".
			Boolean paid = Boolean.parseBoolean(props.getProperty(I12lParams.I12L_PROP_APP_PAID));

			// This writes into the same Properties object that was passed to init, so the caller's
			// object changes too.
			this.props.setProperty(I12lParams.I12L_PROP_APP_PAID, paid.toString());
    		
            for (Interstitial i12l : i12lById.values()) {
            	// Only interstitials kept for the language chosen at init receive the update.
            	i12l.updateProps(props);
    		}
		}
		
	}

	/**
	 * Update the lang of this interstitial manager. 
	 * <tt>lang</tt> values need to be defined in the json configuration 
	 * otherwise it would be ignored and the default dialog would be shown
	 * 
	 * @param lang the new lang to use
	 */
	public void updateLang(String lang){
		
		// A null language is ignored. The language filter applied in prepareInterstitials is not
		// rerun, so interstitials dropped at init stay absent.
		if (lang != null) {
			this.lang = lang;
			// requires the i12l to be refreshed		
			for (Interstitial config : i12lById.values()) {
				config.setLang(lang);
			}
		}
	}

	/**
	 * Reads the saved config or loads it from the local application default config and loads it in the runtime
	 * 
	 * @param ctx
	 * @return
	 */
	protected InterstitialManagerConfig loadConfig(Context ctx) {

		// The local asset is always parsed first, even when a saved config exists, because its
		// remote URL is the fallback used by readUpdatedConfigFile. A missing asset aborts init in
		// every case.
		InterstitialManagerConfig localConfig = readLocalConfigFile(ctx);
		originalConfigUpdateUrl = localConfig.getRemoteUrl(); // this will be used as a failover of the online config. If the local config does not have one it will be a problem
		
		InterstitialManagerConfig newConfig = readUpdatedConfigFile(ctx);
		
		// A saved config that parsed successfully always wins over the local asset.
		if (newConfig != null) {
			localConfig = newConfig;
		}
	
		loadManagerProperties(localConfig);
		loadLimiterConfigs(localConfig, ctx);
		loadInterstitialConfigs(localConfig, ctx);
		loadPlacementConfigs(localConfig, ctx);
		
		return localConfig;
	}

	/**
	 * Returns the available placements in the current configuration
	 * 
	 * @param config
	 * @param ctx
	 * @return
	 */
	protected List<PlacementConfig> loadPlacementConfigs(InterstitialManagerConfig config, Context ctx) {
		List<PlacementConfig> placements = config.getPlacements();
		
		return placements;
	}
	
	/**
	 * Loads all the limiters defined in the parsed contaainer
	 * The main function of this method is to embedded extra 
	 * infomation from the maps contained in this class such 
	 * as the clazz type of a limiter beased on its type
	 * 
	 * @param config
	 * @param ctx
	 * @return
	 */
	protected List<LimiterConfig> loadLimiterConfigs(InterstitialManagerConfig config, Context ctx) {
		
		Map<String, String> mapper = getLimiterTypeMapper();
		List<LimiterConfig> configs = config.getLimiters();
		
		for (LimiterConfig l : configs) {
			
			// An explicit clazz takes precedence. The type is looked up only when clazz is absent,
			// and if both are missing or unknown, init fails.
			String clazz = l.getClazz();
			
			if (clazz == null) {
				clazz = mapper.get(l.getType());
			}
			
			if (clazz != null) {
				l.setClazz(clazz);
			} else {
				throw new IllegalArgumentException("limiter type [" + l.getType() + "] or clazz [" + l.getClazz() + "] are invalid. Configure them first");
			}
		}
		
		config.setLimiters(configs);
		
		return configs;
	}
	
	/**
	 * Loads all the i12ls defined in the parsed config
	 * 
	 * @param config
	 * @param ctx
	 * @return
	 */
	protected List<InterstitialConfig> loadInterstitialConfigs(InterstitialManagerConfig config, Context ctx) {
		
		List<InterstitialConfig> configs = new ArrayList<InterstitialConfig>();
		Map<String, InterstitialConfig> byName = new HashMap<String, InterstitialConfig>();
		
		for (InterstitialConfig l : config.getConfigs()) {
			
			// Every config is registered, abstract ones included, so children can find them. A
			// later duplicate id replaces the earlier one for later parent lookups.
			byName.put(l.getId(), l);
			l.setPrefernces(ctx.getSharedPreferences(I12lParams.I12L_SHARED_PREFS_KEY, Context.MODE_PRIVATE));
			
			// Abstract configs exist only to be inherited from. They are never instantiated.
			if (!l.isAbastract()) {
				configs.add(l);
			}
			
			if (l.getParent() != null) {
				// parents must be defined before their children, otherwise the lookup fails
				InterstitialConfig parent = byName.get(l.getParent());
				
				if (parent == null) {
					throw new IllegalArgumentException("i12l " + l.getId() + " expected parent " + l.getParent() + " but was not found." +
							" Remember i12ls need to be defined in order to ease parsing");
				}
				
				l.merge(parent);
			}
			
			// The type is resolved after merge, and a mapped type overwrites any clazz already on
			// the config. Configs without a type keep their clazz unchanged.
			if (l.getType() != null) {
				String clazz = this.getI12lTypeMapper().get(l.getType());
				
				if (clazz == null) {
					throw new IllegalArgumentException("cannot find the class for the type " + l.getType());
				}
				l.setClazz(clazz);
			}
		}
		
		// We override the configs with the inheritance added clazz and initialized preferences
		config.setConfigs(configs);
		
		return configs;
	}
	
	/**
	 * Execute a background thread to download and store the new configuration in the shared preferences.
	 * Notice that the download of this new configuration does not change anything on the runtime
	 * but the next time the app starts the changes are applied.
	 * 
	 * @param ctx
	 */
	protected void fetchNewRemoteConfig(final Context ctx) {
		
		 // Starts a new thread on every init. ctx is held until the download finishes, and
		 // remoteConfig is read when the thread runs.
		 new Thread(new Runnable() {
    		
    		@Override
    		public void run() {
    			
    			String config = HttpUtils.getRemoteStringData(remoteConfig);
    			
    			// A null result leaves the previously saved config untouched.
    			if (config != null) {
    				
    				try {
    					// only persist a config that can be parsed
    					ConfigParser<InterstitialManagerConfig> parser = getConfigParser();
    					// The parsed object is discarded. Parsing only guards against saving text
    					// that cannot be read back.
    					parser.parse(config, InterstitialManagerConfig.class);
    					
        				// presist the new json file and mark its format as used
            			SharedPreferences prefs = ctx.getSharedPreferences(I12lParams.I12L_SHARED_PREFS_KEY, Context.MODE_PRIVATE);
            			
            			SharedPreferences.Editor edit = prefs.edit();
        				edit.putString(I12lParams.I12L_SHARED_PREFS_CONFIG_KEY, config);
        				// The version is stored with the text so that readUpdatedConfigFile skips
        				// configs saved under a different parser version.
        				edit.putInt(I12lParams.I12L_SHARED_PARSER_KEY, I12lParams.I12L_PARSER_VERSION);
        				// commit writes synchronously, which is acceptable here because this runs
        				// off the caller's thread.
        				edit.commit();
        				
    				} catch (Exception e) {
    					Log.e("obnomex.i12l", "error updating config file from " + config, e);
    				}
    			}
    		}
    		
		}).start();
	}
	
	/**
	 * Override whatever load and read properties operation was performed by the parser
	 * So the loading only happens once and it can be centralized in loadConfig method
	 */
	protected void loadManagerProperties(InterstitialManagerConfig config) {
		this.remoteConfig = config.getRemoteUrl();
	}
	
	/**
	 * Initialize the Interstitial manager with the specific properties of the application
	 */
	protected void applyManagerProperties() {
		// Falls back to i12l-local-config.json when the property is absent.
		localConfigFile = props.getProperty(I12lParams.I12L_PROP_CONFIG_FILE, "i12l-local-config.json");
	}

	/**
	 * Method created to avoid looking up for the 
	 * configuration multiple times for each interstitial. 
	 * We just need to configure once static models of the interstitials
	 * 
	 * @param managerConfig
	 * @param ctx
	 */
	protected void prepareInterstitials(InterstitialManagerConfig managerConfig, Context ctx) {
	
		List<InterstitialConfig> defaultI12l = new ArrayList<InterstitialConfig>();
		List<InterstitialConfig> alwaysI12l = new ArrayList<InterstitialConfig>();
		List<InterstitialConfig> validI12l = new ArrayList<InterstitialConfig>();
		List<InterstitialConfig> config = managerConfig.getConfigs();
		
		// filter teh list of i12ls valid for showing basically base on the app language
		for (Iterator<InterstitialConfig> iterator = config.iterator(); iterator.hasNext();) {
			InterstitialConfig ic = iterator.next();
			
			String ilang = ic.getLang();
			
			if (ilang == null) {
				ilang = Interstitial.LANG_DFLT;
			}
			
			// Example with app lang "es" and configs tagged es, dflt and always: es and always are
			// kept. With no es config, dflt and always are kept. Configs tagged with other
			// languages are dropped.
			if (Interstitial.LANG_ALWAYS.equals(ilang)) {
				alwaysI12l.add(ic);
			} else if (lang.equals(ilang)) {
				validI12l.add(ic);
			} else if (!Interstitial.LANG_DFLT.equals(lang) && Interstitial.LANG_DFLT.equals(ilang)) {
				defaultI12l.add(ic);
			}
		}
		
		// in this case there will be no values from the local list for the current app lang
		if (validI12l.isEmpty()) {
			validI12l.addAll(defaultI12l);
		}

		// add always to the list of valid once for the placements to handle them later
		validI12l.addAll(alwaysI12l);
		// guarantee each i12l is instantiated once
		this.i12lById = new HashMap<String, Interstitial>();
		
		for (Iterator<InterstitialConfig> iterator = validI12l.iterator(); iterator.hasNext();) {
			InterstitialConfig ic = iterator.next();
			Interstitial interstitial = InterstitialInflater.createInterstitialInstance(managerConfig, ic, ctx, props);
			// One instance per id, shared by every placement that references it. A later duplicate
			// id replaces the earlier one. One that could not be set up is left out.
			if (interstitial != null) {
				this.i12lById.put(interstitial.getId(), interstitial);
			}
		}
	}
	
	/**
	 * Method created to match the pattern of {@link #prepareInterstitials(InterstitialManagerConfig, Context)}
	 * But it handles specifically the configuration of the placements. We match the i12ls based on the placements configured
	 * 
	 * @param config
	 * @param ctx
	 */
	protected void preparePlacements(InterstitialManagerConfig config, Context ctx) {
		
		placementsById = new HashMap<String, Placement>();
		
		for (PlacementConfig placementConfig : config.getPlacements()) {

			Placement placement = InterstitialInflater.createPlacementInstance(config, placementConfig, ctx, props);
			InterstitialConfigContainer container = new InterstitialConfigContainer(props);
			
			// all the ids of the i12ls defined in the placement
			String ref = placementConfig.getI12l();
			
			// Splits on commas and whitespace. Each token is an id prefix, so "promo" matches
			// "promo-a" and "promo-b". A leading separator yields an empty token, which is skipped.
			for (String i12lRef : ref.split("[\\s,]+")) {
				if (i12lRef.length() == 0) {
					continue;
				}
				// for each i12l id married to this placement we need to add it to the specific placement container
				List<Interstitial> i12ls = getI12lByMatch(i12lRef);
				// Tokens that match nothing, for example ids filtered out by language, add
				// nothing. An interstitial matched by two tokens is stored once.
				container.addAll(i12ls);
			}
			
			placement.setInterstitialContainer(container);
			placementsById.put(placement.getId(), placement);
		}
	}
	
	/**
	 * Generates the mapping for all the known i12l types
	 * different i12l extensions need to add there code here
	 * 
	 * @return a map between i12l type and Class
	 */
	protected Map<String, String> getI12lTypeMapper() {
		// Keys are the type strings used in the config. A fresh map is built on each call.
		Map<String, String> values = new HashMap<String, String>();
		values.put("i12l.LinkTm", OpenLinkInterstitial.class.getName());
		values.put("i12l.LikePage", LikeAppWaitInterstitial.class.getName());
		values.put("i12l.Slider", SliderInterstitial.class.getName());
		values.put("i12l.AdMob", AdMobInterstitial.class.getName());
		values.put("i12l.OpenFb", OpenFacebookProfileInterstitial.class.getName());		
		values.put("i12l.phaven", PlayHavenInterstitial.class.getName());
		return values;
	}
	
	/**
	 * This method generates a table mapping between the 
	 * type of the limiter and its corresponding classes
	 * 
	 * @return mapper between limiter type and class name
	 */
	protected Map<String, String> getLimiterTypeMapper() {
		
		Map<String, String> values = new HashMap<String, String>();
		values.put("i12l.l.hasApp", HasAppInstalledLimiter.class.getName());
		values.put("i12l.l.lifeCount", LifetimeCountLimiter.class.getName());
		values.put("i12l.l.paid", PaidLimiter.class.getName());
		values.put("i12l.l.rand", RandomLimiter.class.getName());
		values.put("i12l.l.sessCount", SessionCountLimiter.class.getName());
		values.put("i12l.l.waitCount", WaitCountLimiter.class.getName());
		values.put("i12l.l.waitTime", WaitTimeLimiter.class.getName());
		values.put("i12l.l.actionCount", ActionCountLimiter.class.getName());
		return values;
	}
	
	/**
	 * Intended to provide a custom mapping between the type defined in the json and the
	 * classes that need to be instantiated. Currently does nothing.
	 * 
	 * @param mapper
	 */
	public <T extends Interstitial> void setTypeMapper(Map<String, Class<T>> mapper) {
	}
	
	/**
	 * Indicates whether or not the current instance of the manager already holds an interstila 
	 * 
	 * @param placement of interest
	 * @return true if there is an interstitial to be shown
	 */
	public boolean hasSomethingToShow(String placement) {
		Placement p = getPlacement(placement);
		boolean has = false;
		
		// An unknown placement is logged and reported as having nothing to show.
		if (p != null) has = p.hasSomethingToShow();
		
		return has;
	}
	
	/**
	 * Chooses a new i12l based on the current weight distribution of the placement and all of its weights
	 * <p/>
	 * <b>Important to note that a random value is returned. A relatively high weight does not guarantee that an 
	 * interstitial is more likely to be shown over another. The true power of defining different weight rnages is to
	 * establish the likehood ratio or probability of an interstitial being displayed over another.
	 * </b>
	 *
	 * @param place the place where the ad should be shown. Must match one places
	 *              configured in the config
	 */
	public Interstitial getInterstitial(String place, final Interstitial.InterstitialCallback callback) {
		// Returns null for an unknown placement or an empty choice. The callback replaces any
		// earlier one on the shared instance.
		Placement pc = getPlacement(place);
		Interstitial config = pc != null ? pc.choose() : null;
		
		if (config != null) {
			config.setCallback(callback);
		}
		
        return config;
	}
	
	/**
	 * Retrieves a placemnt based on the placement id
	 * 
	 * @param id
	 * @return
	 */
	protected Placement getPlacement(String id) {
	
		// A null id throws, whereas an unknown id only logs and returns null.
		if (id == null) {
			throw new IllegalArgumentException("need to specify a placement where to show " +
					"the interstitial. Was null");
		}
		
		Placement p = placementsById.get(id);
		
		if (p == null) {
			Log.e("i12l", "ERROR: placement id [" + id + "] not configured");
		}
		
		return p;
	}
	
	/**
	 * Gets a specific interstitial identified by its id
	 * 
	 * @param id
	 * @return
	 */
	public Interstitial getInterstitialById(String id, final Interstitial.InterstitialCallback callback) {
		// An unknown id throws IllegalArgumentException, with no language fallback.
		Interstitial interstitial = getI12lById(id);

		interstitial.setCallback(callback);

		return interstitial;
	}

	/**
	 * Function to call when the interstitial is not going to be needed anymore. Every interstial should respond
	 * to this method and does its part to cleanup all the resources that are previously initialized
	 *
	 * @param i12l
	 */
	public void dismiss(Interstitial i12l) {
		// Any exception from cleanup is swallowed, including the one raised for a null argument,
		// so dismiss never throws.
		try {
			i12l.cleanup();
		} catch (Exception e) {
		}
	}

	/**
	 * Provide configurability of the parser used. Default implementation uses a Json parser
	 * 
	 * @return an object ready to parse Strings and those strings represent configs
	 */
	protected ConfigParser<InterstitialManagerConfig> getConfigParser() {
		return new JsonConfigParser<InterstitialManagerConfig>();
	}

	/**
	 * Reads the local file configuration and parses it using the current parser
	 * Note this is only the default value. Existing remote configuration overrides this file
	 * 
	 * @param ctx
	 * @return
	 */
	protected InterstitialManagerConfig readLocalConfigFile(Context ctx) {
		// Only IOException is converted to IllegalArgumentException, and the original cause is not
		// attached.
		InputStream is = null;
		InterstitialManagerConfig config = null;
        try {        	
        	is = ctx.getAssets().open(localConfigFile);
        	ConfigParser<InterstitialManagerConfig> parser = getConfigParser(); 
        	config = parser.parse(is, InterstitialManagerConfig.class);
        } catch (IOException e) {
        	// notice if this happens there is nothing to show at all. Just fail fast and loud
        	throw new IllegalArgumentException("error trying to configure local config file for i12l. Make you have a " +
        			"file under assets/" + localConfigFile);
        }
        finally {
        	if (is != null) {
        		try {
					is.close();
				} catch (IOException e) {}
        	}
        }
        
		return config;
	}

	/**
	 * Reads the json config previously downloaded from a remote location and saved in the shared preferences
	 * 
	 * @param ctx 
	 * @return the object containing all the metadata and information related to the platform
	 */
	protected InterstitialManagerConfig readUpdatedConfigFile(Context ctx) {
		
		InterstitialManagerConfig config = null;

		SharedPreferences prefs = ctx.getSharedPreferences(I12lParams.I12L_SHARED_PREFS_KEY, Context.MODE_PRIVATE);
		// The default of 0 never equals the parser version, so a missing or older save is skipped.
		int configParserVersion = prefs.getInt(I12lParams.I12L_SHARED_PARSER_KEY , 0);
		String value = prefs.getString(I12lParams.I12L_SHARED_PREFS_CONFIG_KEY, null);
		
		if (configParserVersion == I12lParams.I12L_PARSER_VERSION && value != null) {
			try {
				ConfigParser<InterstitialManagerConfig> parser = getConfigParser();
				config = parser.parse(value, InterstitialManagerConfig.class);
				
				if (!config.remoteUrlIsValid()) {
					// restore in case the online configuration somehow is not usable
					config.setRemoteUrl(originalConfigUpdateUrl);
				}
				
			} catch (Exception e) {
				// On any failure the method returns null, and loadConfig falls back to the local
				// asset config.
				Log.e("obnomex.i12l", "error loading config file from shared prefs", e);
			}
		}
		
		return config;
	}

	/**
	 * Retrieves the i12l identified by id, from the set of configured interstitials 
	 * 
	 * @param id the name/id indicated in the configuration of the i12l
	 * @return the only i12l identified with that name
	 */
	protected Interstitial getI12lById(String id) {

		Interstitial interstitial = i12lById.get(id);
		
		if (interstitial == null) {
			throw new IllegalArgumentException("the i12l with id [" + id + "] is not configured");
		}
		
		return interstitial;
	}
	
	/**
	 * One of the adding feature is to support match by prefix. This is useful to reference an ambiguous
	 * token and return as result al the i12ls that match the given prefix
	 * 
	 * @param idPrefix
	 * @return
	 */
	protected List<Interstitial> getI12lByMatch(String idPrefix) {
		
		List<Interstitial> configs = new ArrayList<Interstitial>();
		
		for (Interstitial config : i12lById.values()) {
			// A full id also matches itself as a prefix.
			if (config.getId().startsWith(idPrefix)) {
				configs.add(config);
			}
		}
		
		return configs;
	}

}
