package com.ralnorel.game.stubs;

import com.ralnorel.game.IPlatform;
import com.ralnorel.game.Listeners.DiamondsPurchasedListener;
import com.ralnorel.game.Models.Networking.DiamondPackage;
import com.badlogic.gdx.Gdx;

/**
 * Stand-in for the platform's billing and reward-video ad services, which are not rebuilt.
 * No purchase is ever made, prices stay as they came, and a reward video shows nothing and
 * counts as watched. Callbacks reach the listener on the render thread.
 */
public class PlatformStandIn implements IPlatform
{
    private DiamondsPurchasedListener listener;

    @Override
    public void purchaseDiamonds(String dpId)
    {
        // Unpaid: the stand-in store never reports a purchase.
    }

    @Override
    public void showRewardVideo()
    {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.diamondsRewarded();
            }
        });
    }

    @Override
    public void setDiamondsPurchasedListener(DiamondsPurchasedListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void populateProductPrices(final DiamondPackage[] dps)
    {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.productDetailsPopulated(dps);
            }
        });
    }
}
