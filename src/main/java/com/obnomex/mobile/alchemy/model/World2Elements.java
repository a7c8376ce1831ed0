/*
 * Groups twenty-six AlchemyElement references into one mutable holder, with a getter and a setter
 * for each. No logic runs here: values go in only through the setters and come back unchanged
 * through the getters, so any ordering or validation has to happen in the code that fills and
 * reads the holder. Until a setter is called, its matching getter returns null.
 */
package com.obnomex.mobile.alchemy.model;

/**
 * Uses the implicit no-argument constructor, so a new instance starts with every element unset and
 * callers fill it field by field afterwards.
 */
public class World2Elements {
	
	/**
	 * Each field holds the element object itself and is never copied, checked or replaced here, so
	 * changes made to a stored AlchemyElement are seen by every reader of this holder.
	 */
	private AlchemyElement glasses;
	private AlchemyElement wineBottle;
	private AlchemyElement window;
	private AlchemyElement magnifyingGlass;
	private AlchemyElement carWheel;
	private AlchemyElement screwdriver;
	private AlchemyElement hammer;
	private AlchemyElement ball;
	private AlchemyElement slingshot;
	private AlchemyElement rowing;
	private AlchemyElement wristwatch;
	private AlchemyElement mobile;
	private AlchemyElement mirror;
	private AlchemyElement dropper;
	private AlchemyElement stickGlassHandle;
	private AlchemyElement compass;
	private AlchemyElement drill;
	private AlchemyElement skate;
	private AlchemyElement chair;
	private AlchemyElement floorDryer;
	private AlchemyElement binoculars;
	private AlchemyElement wagonTrain;
	private AlchemyElement boat;
	private AlchemyElement organ;
	private AlchemyElement oldTelescope;
	private AlchemyElement car;
	
	/**
	 * Getters return the stored reference directly. Any slot whose setter has not run yet gives
	 * null, so readers should expect null while the holder is only partly filled.
	 */
	public AlchemyElement getGlasses() {
		return glasses;
	}
	public AlchemyElement getWineBottle() {
		return wineBottle;
	}
	public AlchemyElement getWindow() {
		return window;
	}
	public AlchemyElement getMagnifyingGlass() {
		return magnifyingGlass;
	}
	public AlchemyElement getCarWheel() {
		return carWheel;
	}
	public AlchemyElement getScrewdriver() {
		return screwdriver;
	}
	public AlchemyElement getHammer() {
		return hammer;
	}
	public AlchemyElement getBall() {
		return ball;
	}
	public AlchemyElement getSlingshot() {
		return slingshot;
	}
	public AlchemyElement getRowing() {
		return rowing;
	}
	public AlchemyElement getWristwatch() {
		return wristwatch;
	}
	public AlchemyElement getMobile() {
		return mobile;
	}
	public AlchemyElement getMirror() {
		return mirror;
	}
	public AlchemyElement getDropper() {
		return dropper;
	}
	public AlchemyElement getStickGlassHandle() {
		return stickGlassHandle;
	}
	public AlchemyElement getCompass() {
		return compass;
	}
	public AlchemyElement getDrill() {
		return drill;
	}
	public AlchemyElement getSkate() {
		return skate;
	}
	public AlchemyElement getChair() {
		return chair;
	}
	public AlchemyElement getFloorDryer() {
		return floorDryer;
	}
	public AlchemyElement getBinoculars() {
		return binoculars;
	}
	public AlchemyElement getWagonTrain() {
		return wagonTrain;
	}
	public AlchemyElement getBoat() {
		return boat;
	}
	public AlchemyElement getOrgan() {
		return organ;
	}
	public AlchemyElement getOldTelescope() {
		return oldTelescope;
	}
	public AlchemyElement getCar() {
		return car;
	}
	/**
	 * Setters overwrite the slot with whatever is passed, including null, which clears an element
	 * stored earlier. Calling one twice keeps only the last value.
	 */
	public void setGlasses(AlchemyElement glasses) {
		this.glasses = glasses;
	}
	public void setWineBottle(AlchemyElement wineBottle) {
		this.wineBottle = wineBottle;
	}
	public void setWindow(AlchemyElement window) {
		this.window = window;
	}
	public void setMagnifyingGlass(AlchemyElement magnifyingGlass) {
		this.magnifyingGlass = magnifyingGlass;
	}
	public void setCarWheel(AlchemyElement carWheel) {
		this.carWheel = carWheel;
	}
	public void setScrewdriver(AlchemyElement screwdriver) {
		this.screwdriver = screwdriver;
	}
	public void setHammer(AlchemyElement hammer) {
		this.hammer = hammer;
	}
	public void setBall(AlchemyElement ball) {
		this.ball = ball;
	}
	public void setSlingshot(AlchemyElement slingshot) {
		this.slingshot = slingshot;
	}
	public void setRowing(AlchemyElement rowing) {
		this.rowing = rowing;
	}
	public void setWristwatch(AlchemyElement wristwatch) {
		this.wristwatch = wristwatch;
	}
	public void setMobile(AlchemyElement mobile) {
		this.mobile = mobile;
	}
	public void setMirror(AlchemyElement mirror) {
		this.mirror = mirror;
	}
	public void setDropper(AlchemyElement dropper) {
		this.dropper = dropper;
	}
	public void setStickGlassHandle(AlchemyElement stickGlassHandle) {
		this.stickGlassHandle = stickGlassHandle;
	}
	public void setCompass(AlchemyElement compass) {
		this.compass = compass;
	}
	public void setDrill(AlchemyElement drill) {
		this.drill = drill;
	}
	public void setSkate(AlchemyElement skate) {
		this.skate = skate;
	}
	public void setChair(AlchemyElement chair) {
		this.chair = chair;
	}
	public void setFloorDryer(AlchemyElement floorDryer) {
		this.floorDryer = floorDryer;
	}
	public void setBinoculars(AlchemyElement binoculars) {
		this.binoculars = binoculars;
	}
	public void setWagonTrain(AlchemyElement wagonTrain) {
		this.wagonTrain = wagonTrain;
	}
	public void setBoat(AlchemyElement boat) {
		this.boat = boat;
	}
	public void setOrgan(AlchemyElement organ) {
		this.organ = organ;
	}
	public void setOldTelescope(AlchemyElement oldTelescope) {
		this.oldTelescope = oldTelescope;
	}
	public void setCar(AlchemyElement car) {
		this.car = car;
	}

}
