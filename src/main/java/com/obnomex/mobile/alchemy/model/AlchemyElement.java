/*
 * Holds an element as a set of resource ids, a composition list and an integer identifier. A prime
 * element takes its identifier directly and lists itself as its only component. A compound element
 * takes a non-empty component list and derives its identifier as the product of its components'
 * identifiers.
 */
package com.obnomex.mobile.alchemy.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlchemyElement implements Serializable {

	private static final long serialVersionUID = -7331298402115088819L;

	private int ogFileeNameResourceID;

	private int identifier;

	private int nameResourceID;
	
	private int englishNameResourceID;

	private int descriptionResourceID;
	
	private int boardImageResourceID;
	
	private int pieceBoxElementImageResourceID;
	
	private int pieceElementImageResourceID;
	
	private int pieceElementErrorImageResourceID;
	
	private int pieceElementTrailImageResourceID;
	
	private int largeElementImageResourceID;

	/**
	 * Never empty: a prime element holds only itself, and the compound constructor rejects null or
	 * empty lists.
	 */
	private List<AlchemyElement> composition;
	
	
	/**
	 * Constructor for prime elements
	 */
	public AlchemyElement(int primeIdentifier, int nameResourceID, int englishNameResourceID, int descriptionResourceID, int boardImageResourceID, int pieceBoxElementImageResourceID, int pieceElementImageResourceID, int pieceElementErrorImageResourceID, int pieceElementTrailImageResourceID, int largeElementImageResourceID)
	{
		// Supplied by the caller. Compounds multiply these values, so components with identifiers
		// 2 and 3 give 6.
		this.identifier = primeIdentifier;
		
		this.nameResourceID = nameResourceID;
		this.englishNameResourceID = englishNameResourceID;
		this.descriptionResourceID = descriptionResourceID;
		
		this.boardImageResourceID = boardImageResourceID;
		this.pieceBoxElementImageResourceID = pieceBoxElementImageResourceID;
		this.pieceElementImageResourceID = pieceElementImageResourceID;
		this.pieceElementErrorImageResourceID = pieceElementErrorImageResourceID;
		this.pieceElementTrailImageResourceID = pieceElementTrailImageResourceID;
		this.largeElementImageResourceID = largeElementImageResourceID;
		
		this.composition = new ArrayList<AlchemyElement>();
		// The self-reference keeps composition non-empty, so code that reads it can treat prime
		// and compound elements alike. Java serialization handles the resulting cycle.
		this.composition.add(this);
	}

	/**
	 * Piece image ids are not set here and keep the int default of 0.
	 */
	public AlchemyElement(int nameResourceID, int englishNameResourceID, int descriptionResourceID, int boardImageResourceID, int largeElementImageResourceID, List<AlchemyElement> composition) {
		// Throws IllegalArgumentException for a null or empty list before any field is written.
		if(composition == null || composition.size() == 0){
			throw new IllegalArgumentException();
		}
		this.nameResourceID = nameResourceID;
		this.englishNameResourceID = englishNameResourceID;
		this.descriptionResourceID = descriptionResourceID;

		// Stores the caller's list itself. Later edits to that list change what getComposition
		// returns, but not the identifier computed below.
		this.composition = composition;
		this.boardImageResourceID = boardImageResourceID;
		this.largeElementImageResourceID = largeElementImageResourceID;
		// The identifier of a compound is the product of its components' identifiers
		this.identifier = 1;
		// Multiplication ignores order, so the same components in any order give the same
		// identifier. int arithmetic wraps silently if the product exceeds Integer.MAX_VALUE.
		for (AlchemyElement alchemyElement : composition) {
			this.identifier *= alchemyElement.getIdentifier();			
		}
	}
	
	public int getIdentifier() {
		return identifier;
	}

	public int getNameResourceID() {
		return nameResourceID;
	}

	public int getEnglishNameResourceID() {
		return englishNameResourceID;
	}

	public int getBoardImageResourceID() {
		return boardImageResourceID;
	}

	public int getDescriptionResourceID() {
		return descriptionResourceID;
	}

	public int getPieceBoxElementImageResourceID() {
		return pieceBoxElementImageResourceID;
	}

	public int getPieceElementImageResourceID() {
		return pieceElementImageResourceID;
	}

	public int getPieceElementErrorImageResourceID() {
		return pieceElementErrorImageResourceID;
	}

	public int getPieceElementTrailImageResourceID() {
		return pieceElementTrailImageResourceID;
	}

	public int getLargeElementImageResourceID() {
		return largeElementImageResourceID;
	}

	public List<AlchemyElement> getComposition() {
		return composition;
	}
}
