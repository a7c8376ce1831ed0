package com.obnomex.mobile.commons.interstitial;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.Set;

/**
 * Housing for the interstitials. Used to select the one that 
 * needs to be displayed in a given moment
 *
 */
public class InterstitialConfigContainer {

	/**
	 * System wide properties used for computations
	 */
	protected Properties systemProps;
	/**
	 * Available interstitials to be displayed in this container
	 */
	protected Set<Interstitial> configs;
	
	public InterstitialConfigContainer(Properties props){
		
		this.systemProps = props;
		// A set, so adding the same instance twice keeps a single entry. Iteration order is
		// unspecified, so each interstitial's slice of the weight range can move between runs, but
		// its probability does not.
		configs = new HashSet<Interstitial>();
	}
	
	/**
	 * Houses a interstitial in this container
	 * 
	 * @param config
	 */
	public void add(Interstitial config) {
		configs.add(config);
	}
	
	/**
	 * Stores many interstitials
	 * 
	 * @param rest
	 */
	public void addAll(List<Interstitial> rest) {
		configs.addAll(rest);
	}
	
	/**
	 * Returns all the interstitials in this container
	 * 
	 * @return
	 */
	public List<Interstitial> getConfigs() {
		return new ArrayList<Interstitial>(configs);
	}
	
	/**
	 * Picks the next interstitial to be displayed from this container.
	 * The choice depends a little bit from the weight of the interstitial
	 * and how much another sibling has respect to the first
	 * 
	 * @return the chosen interstitial
	 */
	public Interstitial choose(){
		// Stays null when the container is empty or the weights sum to zero or less.
		Interstitial config = null;
		
		// lets every interstitial in the container prepare itself before the choice
		for (Interstitial interstitial : configs) {
			// Every member is prepared before each choice, not only the one that ends up picked.
			interstitial.prepare();
		}
		
		int limit = totalWeight();
		
		if (limit > 0) {
			
			Random rand = new Random();
			// With weights 1 and 3, limit is 4. A value of 0 picks the first interstitial, and
			// values 1 to 3 pick the second.
			int value = rand.nextInt(limit);
			
			int total = 0;
			for (Interstitial current : configs) {
				total += current.getWeight();
				if (value < total) {
					config = current;
					break;
				}
			}
			
			// Reached only if no running sum exceeds the value, which can happen only when some
			// weights are negative.
			if (config == null) {
				config = configs.iterator().next();
			}			
		}

		return config;
	}
	
	/**
	 * Gets a particular interstitial based on its id
	 * 
	 * @param id
	 * @return
	 */
	public Interstitial select(String id) {
		Interstitial selected = null;
		
		for (Interstitial current : configs) {
			
			// A null id argument never matches, so the result is null.
			if (current.getId().equals(id)) {
				selected = current;
				break;
			}
		}
		
		return selected;
	}
	
	/**
	 * Computes the total weight of this container taking into 
	 * account all of its siblings
	 * 
	 * @return
	 */
	public int totalWeight() {
		
		int total = 0;
		for (Interstitial config : configs) {
			total += config.getWeight();
		}
		
		return total;
	}
}
