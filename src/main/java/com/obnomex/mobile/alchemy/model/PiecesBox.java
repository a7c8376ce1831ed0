/*
 * Holds the pieces a game can place. The constructor fills the first five slots with basic
 * elements chosen by world and gives each piece a box quantity equal to the array length. getPiece
 * finds a piece by element identifier, and reset restores every quantity to that length. The class
 * is Serializable.
 */
package com.obnomex.mobile.alchemy.model;

import java.io.Serializable;

public class PiecesBox implements Serializable {

	private static final long serialVersionUID = -761111161976802634L;
	private Piece[] inGamePieces;

	public PiecesBox(int worldId, int requiredPiecesQuantity) {
		// The array length sets both the number of slots and each piece's starting quantity; slots
		// past index 4 stay null.
		inGamePieces = new Piece[requiredPiecesQuantity];
		
		AlchemyElementMapper alchemyElementMapper = AlchemyElementMapper.getInstance();
		
		// Worlds below 8 get air, earth, fire, water and wood; from 8 up, glass, metal, rubber and
		// plastic replace the first four, and wood stays in slot 4.
		if (worldId < 8) {
			addElementToNewGame(0, alchemyElementMapper.getBasicElements().getAir());
			addElementToNewGame(1, alchemyElementMapper.getBasicElements().getEarth());
			addElementToNewGame(2, alchemyElementMapper.getBasicElements().getFire());
			addElementToNewGame(3, alchemyElementMapper.getBasicElements().getWater());
			addElementToNewGame(4, alchemyElementMapper.getBasicElements().getWood());

		} else {
			addElementToNewGame(0, alchemyElementMapper.getBasicElements().getGlass());
			addElementToNewGame(1, alchemyElementMapper.getBasicElements().getMetal());
			addElementToNewGame(2, alchemyElementMapper.getBasicElements().getRubber());
			addElementToNewGame(3, alchemyElementMapper.getBasicElements().getPlastic());
			addElementToNewGame(4, alchemyElementMapper.getBasicElements().getWood());
		}
	}
	
	/**
	 * Leaves inGamePieces null, so setInGamePieces must run before getPiece or reset.
	 */
	public PiecesBox() {
		super();
	}

	public Piece[] getInGamePieces() {
		return inGamePieces;
	}

	public void setInGamePieces(Piece[] inGamePieces) {
		this.inGamePieces = inGamePieces;
	}

	private void addElementToNewGame(int position, AlchemyElement alchemyElement) {
		// With fewer than five slots the later elements are dropped; e.g. length 3 keeps only air,
		// earth and fire.
		if (position < inGamePieces.length) {
			inGamePieces[position] = new Piece(alchemyElement, inGamePieces.length);
		}
	}

	public Piece getPiece(int identifier) {
		Piece piece = null;

		for (Piece currentPiece : inGamePieces) {
			// Math.abs lets a negative identifier match the same piece; the result is null when
			// nothing matches.
			if (currentPiece.getAlchemyElement().getIdentifier() == Math.abs(identifier)) {
				piece = currentPiece;
				break;
			}
		}

		return piece;
	}

	public void reset() {
		for (Piece piece : inGamePieces) {
			// Every piece gets the slot count, e.g. 5 of each in a five-slot box.
			piece.setQuantityInTheBox(inGamePieces.length);
		}
	}

}
