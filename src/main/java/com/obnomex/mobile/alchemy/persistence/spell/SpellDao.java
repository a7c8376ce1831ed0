/*
 * Names the spell database, table and count column, and declares writing and reading the stored
 * spell count.
 */
package com.obnomex.mobile.alchemy.persistence.spell;

public interface SpellDao {
	String DATABASE_NAME       = "spell.db";
	String DATABASE_TABLE      = "spell";
	String SPELL_KEY_COLUMN_NAME    = "spell_key";

	
	int SPELL_KEY_COLUMN_INDEX    = 0;
	int DATABASE_VERSION = 1;

	void updateSpells(int finalSpells);

	int   getSpells();

}
