/*
 * Acts as the libGDX application for the game. create records the screen size and builds a
 * StageManager around the platform bridge. Each frame clears to black, then draws and updates the
 * active stage, and after that the UI stage if there is one. resize refreshes the stored
 * dimensions, and dispose hands cleanup to the manager.
 */
package com.ralnorel.game;

import com.ralnorel.game.Constants.ScreenObjectSizes;
import com.ralnorel.game.Stages.StageManager;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

public class AdamantGame extends ApplicationAdapter
{
	StageManager stageManager;
    IPlatform platform;

    public AdamantGame(IPlatform platform)
    {
        this.platform = platform;
    }

	@Override
	public void create () {
		ScreenObjectSizes.setScreenDimensions(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		stageManager = new StageManager(platform);
	}

	@Override
	public void render()
    {
        Gdx.gl.glClearColor( 0, 0, 0, 1 );
        Gdx.gl.glClear( GL20.GL_COLOR_BUFFER_BIT );

        // Drawing comes before act, so each frame shows the state left by the previous frame's
        // update.
        stageManager.getActiveStage().draw();
        stageManager.getActiveStage().act();

        if (stageManager.getActiveUI() != null) {
            stageManager.getActiveUI().draw();
            stageManager.getActiveUI().act();
        }
	}

    @Override
    public void resize(int width, int height)
    {
        ScreenObjectSizes.setScreenDimensions(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

	@Override
	public void dispose() {
        stageManager.dispose();
	}

}
