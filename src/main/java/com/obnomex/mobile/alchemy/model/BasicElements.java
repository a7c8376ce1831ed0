/*
 * Holds nine element references, one per basic element, each reachable through a public field or
 * through its getter and setter.
 */
package com.obnomex.mobile.alchemy.model;

public class BasicElements {
	
	/**
	 * The fields are public, so they can be assigned directly as well as through the setters; all
	 * start null until assigned.
	 */
	public AlchemyElement air;
	public AlchemyElement earth;
	public AlchemyElement fire;
	public AlchemyElement water;
	public AlchemyElement wood;
	public AlchemyElement glass;
	public AlchemyElement metal;
	public AlchemyElement rubber;
	public AlchemyElement plastic;

	/**
	 * Leaves every element null; callers fill the instance through the setters or the fields.
	 */
	public BasicElements() {

	}

	public AlchemyElement getAir() {
		return air;
	}

	public AlchemyElement getEarth() {
		return earth;
	}

	public AlchemyElement getFire() {
		return fire;
	}

	public AlchemyElement getWater() {
		return water;
	}

	public AlchemyElement getWood() {
		return wood;
	}

	public AlchemyElement getGlass() {
		return glass;
	}

	public AlchemyElement getMetal() {
		return metal;
	}

	public AlchemyElement getRubber() {
		return rubber;
	}

	public AlchemyElement getPlastic() {
		return plastic;
	}

	public void setAir(AlchemyElement air) {
		this.air = air;
	}

	public void setEarth(AlchemyElement earth) {
		this.earth = earth;
	}

	public void setFire(AlchemyElement fire) {
		this.fire = fire;
	}

	public void setWater(AlchemyElement water) {
		this.water = water;
	}

	public void setWood(AlchemyElement wood) {
		this.wood = wood;
	}

	public void setGlass(AlchemyElement glass) {
		this.glass = glass;
	}

	public void setMetal(AlchemyElement metal) {
		this.metal = metal;
	}

	public void setRubber(AlchemyElement rubber) {
		this.rubber = rubber;
	}

	public void setPlastic(AlchemyElement plastic) {
		this.plastic = plastic;
	}

}
