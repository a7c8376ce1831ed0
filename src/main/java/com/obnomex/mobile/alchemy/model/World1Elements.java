package com.obnomex.mobile.alchemy.model;

/**
 * Holds one AlchemyElement per named slot. Nothing is set at construction, so every getter returns
 * null until its matching setter is called.
 */
public class World1Elements {
	private AlchemyElement stone;
	private AlchemyElement mud;
	private AlchemyElement dust;
	private AlchemyElement steam;
	private AlchemyElement lightning;
	private AlchemyElement ice;
	private AlchemyElement coal;
	
	private AlchemyElement seeds;
	private AlchemyElement mushroom;
	private AlchemyElement flute;
	private AlchemyElement brick;
	private AlchemyElement crystal;
	private AlchemyElement plant;
	private AlchemyElement dew;
	private AlchemyElement arrow;
	private AlchemyElement tree;
	private AlchemyElement flower;
	private AlchemyElement ink;
	private AlchemyElement torch;
	private AlchemyElement fruit;
	
	private AlchemyElement energy;
	private AlchemyElement campFire;
	
	private AlchemyElement hut;
	private AlchemyElement cloth;
	private AlchemyElement paper;
	private AlchemyElement wheel;
	
	/**
	 * @return the stone
	 */
	public AlchemyElement getStone() {
		return stone;
	}
	/**
	 * @return the mud
	 */
	public AlchemyElement getMud() {
		return mud;
	}
	/**
	 * @return the dust
	 */
	public AlchemyElement getDust() {
		return dust;
	}
	/**
	 * @return the steam
	 */
	public AlchemyElement getSteam() {
		return steam;
	}
	/**
	 * @return the lightning
	 */
	public AlchemyElement getLightning() {
		return lightning;
	}
	/**
	 * @return the ice
	 */
	public AlchemyElement getIce() {
		return ice;
	}
	/**
	 * @return the coal
	 */
	public AlchemyElement getCoal() {
		return coal;
	}
	/**
	 * @return the seeds
	 */
	public AlchemyElement getSeeds() {
		return seeds;
	}
	/**
	 * @return the mushroom
	 */
	public AlchemyElement getMushroom() {
		return mushroom;
	}
	/**
	 * @return the flute
	 */
	public AlchemyElement getFlute() {
		return flute;
	}
	/**
	 * @return the brick
	 */
	public AlchemyElement getBrick() {
		return brick;
	}
	/**
	 * @return the crystal
	 */
	public AlchemyElement getCrystal() {
		return crystal;
	}
	/**
	 * @return the plant
	 */
	public AlchemyElement getPlant() {
		return plant;
	}
	/**
	 * @return the dew
	 */
	public AlchemyElement getDew() {
		return dew;
	}
	/**
	 * @return the arrow
	 */
	public AlchemyElement getArrow() {
		return arrow;
	}
	/**
	 * @return the tree
	 */
	public AlchemyElement getTree() {
		return tree;
	}
	/**
	 * @return the flower
	 */
	public AlchemyElement getFlower() {
		return flower;
	}
	/**
	 * @return the ink
	 */
	public AlchemyElement getInk() {
		return ink;
	}
	/**
	 * @return the torch
	 */
	public AlchemyElement getTorch() {
		return torch;
	}
	/**
	 * @return the fruit
	 */
	public AlchemyElement getFruit() {
		return fruit;
	}
	/**
	 * @return the energy
	 */
	public AlchemyElement getEnergy() {
		return energy;
	}
	/**
	 * @return the campFire
	 */
	public AlchemyElement getCampFire() {
		return campFire;
	}
	/**
	 * @return the hut
	 */
	public AlchemyElement getHut() {
		return hut;
	}
	/**
	 * @return the cloth
	 */
	public AlchemyElement getCloth() {
		return cloth;
	}
	/**
	 * @return the paper
	 */
	public AlchemyElement getPaper() {
		return paper;
	}
	/**
	 * @return the wheel
	 */
	public AlchemyElement getWheel() {
		return wheel;
	}
	/**
	 * @param stone the stone to set
	 */
	public void setStone(AlchemyElement stone) {
		// Setters store the value as given, with no checks. Passing null clears the slot, and
		// later callers of the getter get null back.
		this.stone = stone;
	}
	/**
	 * @param mud the mud to set
	 */
	public void setMud(AlchemyElement mud) {
		this.mud = mud;
	}
	/**
	 * @param dust the dust to set
	 */
	public void setDust(AlchemyElement dust) {
		this.dust = dust;
	}
	/**
	 * @param steam the steam to set
	 */
	public void setSteam(AlchemyElement steam) {
		this.steam = steam;
	}
	/**
	 * @param lightning the lightning to set
	 */
	public void setLightning(AlchemyElement lightning) {
		this.lightning = lightning;
	}
	/**
	 * @param ice the ice to set
	 */
	public void setIce(AlchemyElement ice) {
		this.ice = ice;
	}
	/**
	 * @param coal the coal to set
	 */
	public void setCoal(AlchemyElement coal) {
		this.coal = coal;
	}
	/**
	 * @param seeds the seeds to set
	 */
	public void setSeeds(AlchemyElement seeds) {
		this.seeds = seeds;
	}
	/**
	 * @param mushroom the mushroom to set
	 */
	public void setMushroom(AlchemyElement mushroom) {
		this.mushroom = mushroom;
	}
	/**
	 * @param flute the flute to set
	 */
	public void setFlute(AlchemyElement flute) {
		this.flute = flute;
	}
	/**
	 * @param brick the brick to set
	 */
	public void setBrick(AlchemyElement brick) {
		this.brick = brick;
	}
	/**
	 * @param crystal the crystal to set
	 */
	public void setCrystal(AlchemyElement crystal) {
		this.crystal = crystal;
	}
	/**
	 * @param plant the plant to set
	 */
	public void setPlant(AlchemyElement plant) {
		this.plant = plant;
	}
	/**
	 * @param dew the dew to set
	 */
	public void setDew(AlchemyElement dew) {
		this.dew = dew;
	}
	/**
	 * @param arrow the arrow to set
	 */
	public void setArrow(AlchemyElement arrow) {
		this.arrow = arrow;
	}
	/**
	 * @param tree the tree to set
	 */
	public void setTree(AlchemyElement tree) {
		this.tree = tree;
	}
	/**
	 * @param flower the flower to set
	 */
	public void setFlower(AlchemyElement flower) {
		this.flower = flower;
	}
	/**
	 * @param ink the ink to set
	 */
	public void setInk(AlchemyElement ink) {
		this.ink = ink;
	}
	/**
	 * @param torch the torch to set
	 */
	public void setTorch(AlchemyElement torch) {
		this.torch = torch;
	}
	/**
	 * @param fruit the fruit to set
	 */
	public void setFruit(AlchemyElement fruit) {
		this.fruit = fruit;
	}
	/**
	 * @param energy the energy to set
	 */
	public void setEnergy(AlchemyElement energy) {
		this.energy = energy;
	}
	/**
	 * @param campFire the campFire to set
	 */
	public void setCampFire(AlchemyElement campFire) {
		this.campFire = campFire;
	}
	/**
	 * @param hut the hut to set
	 */
	public void setHut(AlchemyElement hut) {
		this.hut = hut;
	}
	/**
	 * @param cloth the cloth to set
	 */
	public void setCloth(AlchemyElement cloth) {
		this.cloth = cloth;
	}
	/**
	 * @param paper the paper to set
	 */
	public void setPaper(AlchemyElement paper) {
		this.paper = paper;
	}
	/**
	 * @param wheel the wheel to set
	 */
	public void setWheel(AlchemyElement wheel) {
		this.wheel = wheel;
	}		
}
