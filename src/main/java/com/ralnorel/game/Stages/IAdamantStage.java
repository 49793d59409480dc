/*
 * Contract for each game stage: asset queuing, one-time init reported by hasInitStage, world and
 * UI stages, transition-listener injection and disposal.
 */
package com.ralnorel.game.Stages;

import com.ralnorel.game.Listeners.StageTransitionListener;
import com.badlogic.gdx.scenes.scene2d.Stage;

public interface IAdamantStage {
    void initStage();

    Stage getStage();
    Stage getUIStage();

    boolean hasInitStage();

    void queueAssetsToLoad();
    void onTransitionToStage(StageTransitionListener stageTransitionListener);
    void dispose();
}
