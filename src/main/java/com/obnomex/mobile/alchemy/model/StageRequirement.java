/*
 * Records a stage's cage size limit and the quantity required of each element, then compares those
 * with the quantities held in a World. hasAchieved gives pass or fail. calculatePercentCompleted
 * gives a progress figure that caps each element at its requirement, so a surplus of one element
 * cannot make up for another.
 */
package com.obnomex.mobile.alchemy.model;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class StageRequirement {

	private int maxCageSize;
	private Map<Integer, Integer> elementsRequired;
	
	@SuppressWarnings("boxing")
	public StageRequirement(int maxCageSize) {
		this.maxCageSize = maxCageSize;
		// Keys are element identifiers; adding the same element again replaces its quantity.
		this.elementsRequired = new HashMap<Integer, Integer>();
	}

	public boolean hasAchieved(World world) {
		boolean achieveState = true;		
		Set<Integer> requiredElementsIdentifiers = this.elementsRequired.keySet(); 
		Integer requiredElementQuantity;
		Integer ownedElementQuantity;
		Map<Integer, Integer> alchemyElements = world.getAlchemyElements();
		for (Integer identifier : requiredElementsIdentifiers) {
			requiredElementQuantity = this.elementsRequired.get(identifier);
			ownedElementQuantity = alchemyElements.get(identifier);
			// An element the world lacks counts as zero owned. The loop stops at the first short
			// element, and with no requirements the result is true.
			if (requiredElementQuantity != null && (ownedElementQuantity == null || ownedElementQuantity < requiredElementQuantity)) {
				achieveState = false;
				break;
			}
		}		
		return achieveState;
	}
	
	@SuppressWarnings("boxing")
	public int calculatePercentCompleted(World world) {
		Set<Integer> requiredElementsIdentifiers = this.elementsRequired.keySet();
		Integer requiredElementQuantity;
		Integer ownedElementQuantity;
		int totalRequiredQuantity = 0;
		int totalOwnedQuantity = 0;
		Map<Integer, Integer> alchemyElements = world.getAlchemyElements();		
		for (Integer identifier : requiredElementsIdentifiers) {
			requiredElementQuantity = this.elementsRequired.get(identifier);
			ownedElementQuantity = alchemyElements.get(identifier);
			
			if (requiredElementQuantity != null) {
				totalRequiredQuantity += requiredElementQuantity;
			}
			
			if (ownedElementQuantity != null) {
				// Caps each element at its requirement; e.g. required {2:3, 3:2} with owned {2:5}
				// counts 3 of 5, giving 60.
				if (ownedElementQuantity > requiredElementQuantity) {
					ownedElementQuantity = requiredElementQuantity;
				}
				totalOwnedQuantity += ownedElementQuantity;
			} 
		}
		
		if (totalRequiredQuantity > 0) {
		 // Integer division truncates, so 2 owned of 3 required gives 66.
		 return (totalOwnedQuantity * 100) / totalRequiredQuantity;
		}
		
		// A stage with no requirements counts as fully complete.
		return 100;
	}
	
	public int getMaxCageSize() {
		return maxCageSize;
	}
	
	public Map<Integer, Integer> getElementsRequired() {
		return elementsRequired;
	}
	
	@SuppressWarnings("boxing")
	public void addElementsRequired(AlchemyElement elementRequired, Integer quantity) {
		this.elementsRequired.put(elementRequired.getIdentifier(), quantity);
	}
}
