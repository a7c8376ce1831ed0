/*
 * Tells Guice which implementation backs each service, DAO, listener and task type of the game,
 * and supplies the Android Context and its default SharedPreferences to anything that injects
 * them. Every binding except the game board view and the touch listener is scoped as a singleton.
 * Within one injector, each of those types is built once and shared by all its users. The two
 * unscoped types get a fresh instance on each injection. The module is handed to an injector, such
 * as the one GuiceServiceLocator.init creates, and Guice calls configure once while building it.
 */
package com.obnomex.mobile.alchemy.ioc.guice;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.Singleton;
import com.obnomex.mobile.alchemy.activity.ActivityManager;
import com.obnomex.mobile.alchemy.activity.DefaultActivityManager;
import com.obnomex.mobile.alchemy.integration.facebook.DefaultFacebookService;
import com.obnomex.mobile.alchemy.integration.facebook.FacebookService;
import com.obnomex.mobile.alchemy.integration.facebook.event.FacebookEventListener;
import com.obnomex.mobile.alchemy.integration.facebook.og.DefaultOpenGraphManager;
import com.obnomex.mobile.alchemy.integration.facebook.og.FacebookConfig;
import com.obnomex.mobile.alchemy.integration.facebook.og.OpenGraphManager;
import com.obnomex.mobile.alchemy.model.event.DefaultEventPublisher;
import com.obnomex.mobile.alchemy.model.event.EventPublisher;
import com.obnomex.mobile.alchemy.persistence.element.ElementDao;
import com.obnomex.mobile.alchemy.persistence.element.ElementDaoHelper;
import com.obnomex.mobile.alchemy.persistence.element.SQLiteElementDao;
import com.obnomex.mobile.alchemy.persistence.game.CompletedGameDao;
import com.obnomex.mobile.alchemy.persistence.game.CompletedGameDaoHelper;
import com.obnomex.mobile.alchemy.persistence.game.SQLiteCompletedGameDao;
import com.obnomex.mobile.alchemy.persistence.security.SQLiteVersionDao;
import com.obnomex.mobile.alchemy.persistence.security.VersionDao;
import com.obnomex.mobile.alchemy.persistence.security.VersionDaoHelper;
import com.obnomex.mobile.alchemy.persistence.spell.SQLiteSpellDao;
import com.obnomex.mobile.alchemy.persistence.spell.SpellDao;
import com.obnomex.mobile.alchemy.persistence.spell.SpellDaoHelper;
import com.obnomex.mobile.alchemy.persistence.survival.SQLiteSurvivalDao;
import com.obnomex.mobile.alchemy.persistence.survival.SurvivalDao;
import com.obnomex.mobile.alchemy.persistence.survival.SurvivalDaoHelper;
import com.obnomex.mobile.alchemy.persistence.world.SQLiteWorldDao;
import com.obnomex.mobile.alchemy.persistence.world.WorldDao;
import com.obnomex.mobile.alchemy.persistence.world.WorldDaoHelper;
import com.obnomex.mobile.alchemy.presentation.game.GameBoardView;
import com.obnomex.mobile.alchemy.presentation.listeners.DefaultOnTouchEventListener;
import com.obnomex.mobile.alchemy.service.game.DefaultGameManager;
import com.obnomex.mobile.alchemy.service.game.GameManager;
import com.obnomex.mobile.alchemy.service.interstitial.DefaultI12lService;
import com.obnomex.mobile.alchemy.service.interstitial.I12lService;
import com.obnomex.mobile.alchemy.service.security.DefaultVersionService;
import com.obnomex.mobile.alchemy.service.security.VersionService;
import com.obnomex.mobile.alchemy.service.spell.listener.SpellEventListener;
import com.obnomex.mobile.alchemy.service.task.BoardCompletedStoryModeAnimationTask;
import com.obnomex.mobile.alchemy.service.task.BoardCompletedSurvivalModeAnimationTask;
import com.obnomex.mobile.alchemy.service.task.DefaultTaskService;
import com.obnomex.mobile.alchemy.service.task.DragPieceTask;
import com.obnomex.mobile.alchemy.service.task.ExplosionAnimationTask;
import com.obnomex.mobile.alchemy.service.task.ShowRefreshDialogTask;
import com.obnomex.mobile.alchemy.service.task.TapTask;
import com.obnomex.mobile.alchemy.service.task.TaskService;
import com.obnomex.mobile.alchemy.service.task.TickerTask;
import com.obnomex.mobile.alchemy.service.world.DefaultWorldService;
import com.obnomex.mobile.alchemy.service.world.WorldService;

public class ElementalModule extends AbstractModule {
    
    /**
     * Kept for the module's whole lifetime and handed out by getContext, so every injected Context
     * is this one object.
     */
    private Context context;
    
    /**
     * Read once in the constructor, so all injections share the single preferences object obtained
     * from the context given here.
     */
    private SharedPreferences sharedPreferences;    
    
    /**
     * The default preferences are looked up from the context right away, before any injector
     * exists, so the context must already be usable when the module is created.
     */
    public ElementalModule(Context context) {
        this.context = context;
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);        
    }
    
    @Override
    protected void configure() {
                
        // Each to(...) binding maps an interface to its implementation, and in(Singleton.class)
        // makes the injector build that implementation once and return the same object to every
        // class that asks for the interface.
        bind(FacebookService.class).to(DefaultFacebookService.class).in(Singleton.class);    
        // A binding with no target makes Guice construct the concrete class itself through its
        // injectable constructor; the singleton scope still limits it to one instance.
        bind(FacebookConfig.class).in(Singleton.class);
        bind(OpenGraphManager.class).to(DefaultOpenGraphManager.class).in(Singleton.class);
        bind(GameManager.class).to(DefaultGameManager.class).in(Singleton.class);        
        bind(TaskService.class).to(DefaultTaskService.class).in(Singleton.class);
        bind(ActivityManager.class).to(DefaultActivityManager.class).in(Singleton.class);
        bind(I12lService.class).to(DefaultI12lService.class).in(Singleton.class);
        bind(VersionService.class).to(DefaultVersionService.class).in(Singleton.class);
        bind(WorldService.class).to(DefaultWorldService.class).in(Singleton.class);
        
        //Events and Listeners
        bind(EventPublisher.class).to(DefaultEventPublisher.class).in(Singleton.class);
        // Because the listeners are singletons, every class that injects one of them receives the
        // same object.
        bind(FacebookEventListener.class).in(Singleton.class);
        bind(SpellEventListener.class).in(Singleton.class);
        
        // Persistence
        bind(CompletedGameDao.class).to(SQLiteCompletedGameDao.class).in(Singleton.class);
        // Each SQLite DAO is paired with a helper that is also a singleton, so every injection of
        // a helper yields the same object.
        bind(CompletedGameDaoHelper.class).in(Singleton.class);        
        bind(VersionDao.class).to(SQLiteVersionDao.class).in(Singleton.class);
        bind(VersionDaoHelper.class).in(Singleton.class);
        bind(ElementDao.class).to(SQLiteElementDao.class).in(Singleton.class);
        bind(ElementDaoHelper.class).in(Singleton.class);
        bind(WorldDao.class).to(SQLiteWorldDao.class).in(Singleton.class);
        bind(WorldDaoHelper.class).in(Singleton.class);
        bind(SpellDao.class).to(SQLiteSpellDao.class).in(Singleton.class);
        bind(SpellDaoHelper.class).in(Singleton.class);        
        bind(SurvivalDao.class).to(SQLiteSurvivalDao.class).in(Singleton.class);
        bind(SurvivalDaoHelper.class).in(Singleton.class);   
        
        //View
        bind(GameBoardView.class);
        
        //Tasks        
        bind(TapTask.class).in(Singleton.class);
        // Tasks are shared singletons, so any state a task keeps between runs is visible to every
        // class that injects it.
        bind(ShowRefreshDialogTask.class).in(Singleton.class);
        bind(DragPieceTask.class).in(Singleton.class);
        bind(BoardCompletedStoryModeAnimationTask.class).in(Singleton.class);
        bind(BoardCompletedSurvivalModeAnimationTask.class).in(Singleton.class);
        bind(ExplosionAnimationTask.class).in(Singleton.class);
        bind(TickerTask.class).in(Singleton.class);
        
        //Listeners
        bind(DefaultOnTouchEventListener.class);
    
    }
    
    @Provides
    @Singleton
    public Context getContext() {
        return context;
    }
    
    /**
     * Supplies the preferences read in the constructor, so no new lookup happens per injection.
     */
    @Provides
    @Singleton
    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }
   
}
