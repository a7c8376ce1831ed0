/*
 * Grants ten spells through GameManager when a "facebookLogin" event arrives and FacebookService
 * reports a first login; other event types change nothing.
 */
package com.obnomex.mobile.alchemy.service.spell.listener;

import android.content.Context;

import com.google.inject.Inject;
import com.obnomex.mobile.alchemy.integration.facebook.FacebookService;
import com.obnomex.mobile.alchemy.model.event.Event;
import com.obnomex.mobile.alchemy.model.event.EventListener;
import com.obnomex.mobile.alchemy.service.game.GameManager;

/**
 * SpellEventListener trata todos os eventos relacionados ao spell 
 */
public class SpellEventListener implements EventListener {

	private Context context;
	private FacebookService facebookService;
	private GameManager gameManager;
	
	@Inject
	public SpellEventListener(Context context, FacebookService facebookService, GameManager gameManager) {
		this.context = context;
		this.facebookService = facebookService;
		this.gameManager = gameManager;
	}
	
	public void onEvent(Event event) {
		// The first-login flag is read for every event, before the type is checked.
		boolean firstLogin = facebookService.isFirstLogin();
		if (event.getType().equals("facebookLogin")) {
			if (firstLogin) {
				gameManager.updateSpells(10);
			}
		}
	}
}
