/*
 * Holds one alchemy element's stock in the pieces box plus its screen rectangles. The count and
 * element survive serialization; the rectangles are transient and stay null after deserialization
 * until set again. removePiece never takes the count below zero, returnPiece adds with no upper
 * bound, and setQuantityInTheBox bypasses both without synchronization.
 */
package com.obnomex.mobile.alchemy.model;

import android.graphics.Rect;

import java.io.Serializable;

public class Piece implements Serializable{

	private static final long serialVersionUID = -5597916040546202631L;
	private int quantityInTheBox;
	private transient Rect touchRegion;
	private AlchemyElement alchemyElement;
	private transient Rect pieceRegion;

	public Piece(AlchemyElement element, int quantity) {
		this.alchemyElement = element;
		this.quantityInTheBox = quantity;
	}

	public AlchemyElement getAlchemyElement() {
		return alchemyElement;
	}

	public int getQuantityInTheBox() {
		return quantityInTheBox;
	}
	
	public void setQuantityInTheBox(int quantity) {
        this.quantityInTheBox = quantity;
    }
	
	/**
	 * Removing from an empty box is ignored rather than going negative.
	 */
	public synchronized void removePiece(){
		if (quantityInTheBox>0) {
			quantityInTheBox--;
		}
	}

    public synchronized void returnPiece() {
        quantityInTheBox++;
    }

    public Rect getTouchRegion() {
        return touchRegion;
    }

    public void setTouchRegion(Rect pieceRegion) {
        this.touchRegion = pieceRegion;
    }

	public Rect getPieceRegion() {
		return pieceRegion;
	}

	public void setPieceRegion(Rect pieceRegion) {
		this.pieceRegion = pieceRegion;
	}
}
