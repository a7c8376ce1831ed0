/*
 * Turns game events into Facebook activity while the user has a valid session: a login event
 * produces a wall post, a stage unlock produces a wall post plus an Open Graph unlockstage action,
 * and a finished game produces one complete action plus one build action per element entry. Wall
 * posts go straight through FacebookService, while Open Graph actions are built here and handed to
 * OpenGraphManager. Events of any other type are ignored.
 */
package com.obnomex.mobile.alchemy.integration.facebook.event;

import android.content.Context;
import android.widget.Toast;

import com.google.inject.Inject;
import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.integration.facebook.FacebookService;
import com.obnomex.mobile.alchemy.integration.facebook.listeners.DummyRequestListener;
import com.obnomex.mobile.alchemy.integration.facebook.og.BuildElement;
import com.obnomex.mobile.alchemy.integration.facebook.og.CompleteGame;
import com.obnomex.mobile.alchemy.integration.facebook.og.Element;
import com.obnomex.mobile.alchemy.integration.facebook.og.Game;
import com.obnomex.mobile.alchemy.integration.facebook.og.OpenGraphManager;
import com.obnomex.mobile.alchemy.integration.facebook.og.Stage;
import com.obnomex.mobile.alchemy.integration.facebook.og.UnlockStage;
import com.obnomex.mobile.alchemy.model.AlchemyElement;
import com.obnomex.mobile.alchemy.model.AlchemyElementMapper;
import com.obnomex.mobile.alchemy.model.event.Event;
import com.obnomex.mobile.alchemy.model.event.EventListener;
import com.obnomex.mobile.alchemy.model.game.GameFinishedEvent;
import com.obnomex.mobile.alchemy.model.game.StageUnlockedEvent;
import com.obnomex.mobile.alchemy.util.UIUtils;

import java.util.HashMap;

public class FacebookEventListener implements EventListener {
	
	private Context context;
	private FacebookService facebookService;
	private OpenGraphManager openGraphManager;
	
	/**
	 * Created by Guice injection; the three collaborators are stored once and shared by every
	 * onEvent call.
	 */
	@Inject
	public FacebookEventListener(Context context, FacebookService facebookService, OpenGraphManager openGraphManager) {
		this.context = context;
		this.facebookService = facebookService;
		this.openGraphManager = openGraphManager;
	}

	@Override
	public void onEvent(Event event) {
		// Without a valid session every event, including login, is dropped with no feedback.
		if (facebookService.isSessionValid()){
			
			// Fetched once per event and passed as the first format argument of each wall message.
			String userName = facebookService.getFaceBookFirstName();

			// Types are matched by string, so the cast in each later branch depends on the event
			// class reporting exactly that type string.
			if ( event.getType().equals(FacebookLoginEvent.EVENT_FACEBOOK_LOGIN) ) {
				
				String link = context.getString(R.string.fb_google_play_link);
				String name = context.getString(R.string.facebook_feed_name);
				String caption = context.getString(R.string.facebook_feed_caption);
				String description = context.getString(R.string.facebook_feed_description);
				String picture = context.getString(R.string.facebook_feed_picture_link);
				
				String message;
				// Both messages are format strings whose first placeholder takes the user's first
				// name.
				if ( facebookService.isFirstLogin() ) {
					message = context.getString(R.string.fb_wall_login_first);
				} else {
					message = context.getString(R.string.fb_wall_login);	
				}

				// Any response goes only to the listener passed here; this branch shows no toast
				// and sends no Open Graph action.
				facebookService.wallPost(String.format(message, userName), link, name, caption, description, picture, new DummyRequestListener());
				
			} else if (event.getType().equals("stageUnlocked")) {
				String link = context.getString(R.string.fb_google_play_link);
				String name = context.getString(R.string.facebook_feed_name);
				String caption = context.getString(R.string.facebook_feed_caption);
				String description = context.getString(R.string.facebook_feed_description);
				String picture = context.getString(R.string.facebook_feed_picture_link);

				String msg = context.getString(R.string.fb_wall_unlockstage);
				
				// The unlock message takes the first name and then the stage id as its format
				// arguments.
				StageUnlockedEvent stageUnlockedEvent = (StageUnlockedEvent ) event;
				
				facebookService.wallPost(String.format(msg, userName, stageUnlockedEvent.getStageId()), link, name, caption, description, picture, new DummyRequestListener());
			    
			    // The Stage carries the stage id into the instance URL that OpenGraphManager
			    // builds from its parameters.
			    Stage stage = new Stage();
			    stage.setStageId(stageUnlockedEvent.getStageId());
			    
			    UnlockStage unlockStage = new UnlockStage();
			    unlockStage.setObjectInstance(stage);
			    openGraphManager.sendAction(unlockStage);
			    
			    // Shown as soon as the calls above return; it does not wait on either listener.
			    UIUtils.toast(context, context.getString(R.string.facebook_shared_facebook), Toast.LENGTH_SHORT);
			} else if ( event.getType().equals("gameFinished")) {
				
				GameFinishedEvent gameFinishedEvent = (GameFinishedEvent) event;

				// One complete action is sent per finished game, before any build actions.
				Game game = new Game(gameFinishedEvent.getStageId());
			    CompleteGame completeGame = new CompleteGame();
			    completeGame.setObjectInstance(game);
			    openGraphManager.sendAction(completeGame);
			    
			    // Maps element id to the quantity built; an empty map sends no build actions but
			    // still shows the toast.
			    HashMap<Integer, Integer> alchemyElements = gameFinishedEvent.getAlchemyElements();
			    
			    // HashMap iteration order is unspecified, so build actions go out in no fixed
			    // order, each as a separate request.
			    for (Integer elementId : alchemyElements.keySet() ) {
					Element element = new Element();
					element.setName(getElementName(elementId));
					element.setQuantity(alchemyElements.get(elementId));
					
					BuildElement buildElement = new BuildElement();
					buildElement.setObjectInstance(element);
					openGraphManager.sendAction(buildElement);
			    }
			    
			    UIUtils.toast(context, context.getString(R.string.facebook_shared_facebook), Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * Looks the id up in the AlchemyElementMapper singleton and resolves the string resource the
	 * element reports as its English name.
	 */
	protected String getElementName(Integer elementId) {
		AlchemyElement alchemyElement = AlchemyElementMapper.getInstance().getAlchemyElement(elementId);
		return context.getString(alchemyElement.getEnglishNameResourceID());
	}

}
