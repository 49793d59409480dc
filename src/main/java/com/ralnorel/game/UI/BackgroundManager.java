/*
 * Builds and scrolls a side-scrolling background of three environment tiles above three road
 * tiles, each tile kept as a texture plus a world x offset in parallel lists. queueAssetsToLoad
 * must run, and the AssetManager must finish loading, before initBackground, initClashBackground
 * or toggleDungeon fetch textures. checkAndAdvanceWorldTiles takes the current world x; it
 * recycles the leftmost tile to the right end and, once every quest is done, lets
 * getNewBackgroundStage pick a new zone. The shared WorldInfo counter TransitionStep is counted
 * down once per tile built, which makes getBackgroundTileTexture produce a seam of old-zone right
 * edge, new-zone left edge, then middle tiles. toggleDungeon swaps all tiles for dungeon art, and
 * the draw actor then adds pillars, shadows and animated torches.
 */
package com.ralnorel.game.UI;

import com.ralnorel.game.Constants.ScreenObjectSizes;
import com.ralnorel.game.Constants.WorldAssets;
import com.ralnorel.game.Constants.Zones;
import com.ralnorel.game.Helpers.AssetsHelper;
import com.ralnorel.game.Models.PlayerInfo;
import com.ralnorel.game.Models.QuestData;
import com.ralnorel.game.Models.UI.ZoneTexture;
import com.ralnorel.game.Models.World.WorldInfo;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonMeshRenderer;

import java.util.ArrayList;
import java.util.Random;

public class BackgroundManager {
    /**
     * Taken from PlayerInfo.WorldLocation, so zone and transition changes made here are written
     * into the player's own world state object.
     */
    private WorldInfo worldInfo;

    private AssetManager assetManager;

    private PlayerInfo playerInfo;

    /**
     * Three road tiles; in the open world all are road.png and in the dungeon all are
     * dungeon_floor.png, so only their offsets change as the world scrolls.
     */
    private ArrayList<Texture> roadTextures;
    /**
     * Parallel to environmentZones and environmentOffsets: index i of each list describes the same
     * tile, ordered left to right, and each holds three entries after initialisation.
     */
    private ArrayList<Texture> environmentTextures;
    private ArrayList<Integer> environmentZones;
    /**
     * World x of each road tile's left edge; kept apart from environmentOffsets because in the
     * dungeon road and environment tiles have different widths.
     */
    private ArrayList<Float> roadOffsets;
    private ArrayList<Float> environmentOffsets;
    private Actor background;
    private Actor clashBackground;
    /**
     * Last world x passed to checkAndAdvanceWorldTiles; the drawers use it for pillar shadows and
     * the clash overlay, and toggleDungeon starts rebuilt tiles there.
     */
    private float gameWorldX;
    private float environmentHeight;
    private float environmentWidth = 0;
    /**
     * Y of the environment tiles' bottom edge, chosen so their top edge meets the top of the
     * screen; the road is drawn from y 0 beneath them.
     */
    private float environmentBotPos;
    private float roadHeight;
    private float roadWidth = 0;

    private Random randomizer;
    /**
     * False until the first toggleDungeon; decides both how tiles are recycled and whether pillars
     * and torches are drawn.
     */
    private boolean isInDungeon;

    public BackgroundManager(AssetManager assetManager) {
        this.assetManager = assetManager;
        this.randomizer = new Random();
    }

    /**
     * Must run before checkAndAdvanceWorldTiles or toggleDungeon, since it creates the tile lists
     * they read. The returned actor reads the fields at draw time, so later recycling and toggling
     * show up without replacing it.
     */
    public Actor initBackground(PlayerInfo playerInfo) {
        this.playerInfo = playerInfo;
        this.worldInfo = this.playerInfo.WorldLocation;
        this.roadTextures = new ArrayList<>();
        this.environmentTextures = new ArrayList<>();
        this.environmentZones = new ArrayList<>();

        // Set default background tile to forest
        if (worldInfo.activeBackgroundTile == null && worldInfo.activeZone != Zones.DUNGEON) {
            worldInfo.activeBackgroundTile = "forest";
            worldInfo.activeZone = Zones.FOREST;
        }

        // The three road tiles are identical, so only their offsets matter.
        roadTextures.add(assetManager.get("backgrounds/road.png", Texture.class));
        roadTextures.add(assetManager.get("backgrounds/road.png", Texture.class));
        roadTextures.add(assetManager.get("backgrounds/road.png", Texture.class));

        ZoneTexture zoneTexture;

        // Each tile is picked with the current TransitionStep, and the step is then lowered toward
        // 0, so a pending step of 2 yields old-zone right, new-zone left and new-zone middle
        // across the screen.
        zoneTexture = getBackgroundTileTexture(assetManager);
        environmentTextures.add(zoneTexture.Texture);
        environmentZones.add(zoneTexture.Zone);

        if (worldInfo.TransitionStep > 0) {
            worldInfo.TransitionStep--;
        }

        zoneTexture = getBackgroundTileTexture(assetManager);
        environmentTextures.add(zoneTexture.Texture);
        environmentZones.add(zoneTexture.Zone);

        if (worldInfo.TransitionStep > 0) {
            worldInfo.TransitionStep--;
        }

        zoneTexture = getBackgroundTileTexture(assetManager);
        environmentTextures.add(zoneTexture.Texture);
        environmentZones.add(zoneTexture.Zone);

        if (worldInfo.TransitionStep > 0) {
            worldInfo.TransitionStep--;
        }

        // Road height is 45% of the screen and its width keeps the texture's aspect; the
        // environment gets the same width so each environment tile sits exactly above a road tile.
        // Example: a 2:1 road on a 1000-high screen is 450 high and 900 wide; a 3:2 environment
        // tile is then 900 wide and 600 high, with its bottom at y 400.
        float roadRatio = roadTextures.get(0).getWidth() / (float) roadTextures.get(0).getHeight();

        roadHeight = ScreenObjectSizes.SCREEN_HEIGHT * 0.45f;
        roadWidth = roadHeight * roadRatio;

        environmentWidth = roadWidth;

        float environmentRatio = environmentTextures.get(0).getWidth() / (float) environmentTextures.get(0).getHeight();

        environmentHeight = environmentWidth / environmentRatio;
        environmentBotPos = ScreenObjectSizes.SCREEN_HEIGHT - environmentHeight;

        // Tiles start at x 0 and are laid end to end, e.g. 0, 900 and 1800 for 900-wide tiles.
        float environmentPosition = 0f;
        float roadPosition = 0;
        environmentOffsets = new ArrayList<>();
        roadOffsets = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            environmentOffsets.add(environmentPosition);
            roadOffsets.add(roadPosition);
            environmentPosition += environmentWidth;
            roadPosition += roadWidth;
        }

        // Pillars are 68% of the screen height with width from the texture aspect, and are drawn
        // hanging from the top of the screen.
        final Texture pillar = assetManager.get("backgrounds/pillar.png", Texture.class);
        final Texture pillarShadow = assetManager.get("backgrounds/pillar_shadow.png", Texture.class);
        final float pillarRatio = pillar.getWidth() / (float)pillar.getHeight();
        final float pillarHeight = ScreenObjectSizes.SCREEN_HEIGHT * 0.68f;
        final float pillarWidth = pillarHeight * pillarRatio;

        final Skeleton torch;
        final SkeletonData torchSkeletonData;
        torchSkeletonData = assetManager.get("world/" + WorldAssets.TORCH + "/"+ WorldAssets.TORCH + ".json");
        torch = new Skeleton(torchSkeletonData);
        // Scale that makes the torch skeleton 85% as wide as a pillar.
        final float torchScale = 0.85f * pillarWidth / torchSkeletonData.getWidth();

        final AnimationStateData torchStateData = new AnimationStateData(torchSkeletonData); // Defines mixing (crossfading) between animations.
        final AnimationState torchState = new AnimationState(torchStateData); // Holds the animation state for a skeleton.
        // Track 0 loops the skeleton's animation named "animation" indefinitely.
        torchState.setAnimation(0, "animation", true);

        // One renderer and one torch skeleton serve every pillar; each pillar repositions the
        // skeleton before drawing it.
        final SkeletonMeshRenderer renderer = new SkeletonMeshRenderer();

        background = new Actor() {
            @Override
            public void draw(Batch batch, float alpha) {
                // Per tile: environment, then the battlefield or cemetery foreground overlay on
                // the same rectangle, then the road tile below.
                for (int i = 0; i < 3; i++) {
                    batch.draw(environmentTextures.get(i), environmentOffsets.get(i), environmentBotPos, environmentWidth, environmentHeight);

                    if (environmentZones.get(i) == Zones.BATTLEFIELD) {
                        batch.draw(assetManager.get("backgrounds/battlefield_fg.png", Texture.class), environmentOffsets.get(i), environmentBotPos, environmentWidth, environmentHeight);
                    } else if (environmentZones.get(i) == Zones.CEMETERY) {
                        batch.draw(assetManager.get("backgrounds/cemetery_fg.png", Texture.class), environmentOffsets.get(i), environmentBotPos, environmentWidth, environmentHeight);
                    }

                    batch.draw(roadTextures.get(i), roadOffsets.get(i), 0, roadWidth, roadHeight);
                }


                if (isInDungeon) {
                    // One torch animation is drawn at every pillar, so it advances once a frame.
                    torchState.update(Gdx.graphics.getDeltaTime());
                    // Three pillars per environment tile: the first sits 10% of the tile width in,
                    // and each next one is pillarWidth plus 10% of the tile width further right.
                    for (int i = 0; i < 3; i++) {
                        float offset = 0f;

                        for (int j = 0; j < 3; j++) {
                            // Distance from the pillar centre to the screen centre (gameWorldX
                            // plus half the screen width), clamped to plus or minus 20% of the
                            // screen width; the shadow is shifted by its negation so it leans away
                            // from the centre. Example: on a 1000-wide screen with the centre 300
                            // right of the pillar, shadowMod clamps to 200 and the shadow is drawn
                            // 200 left of the pillar.
                            float shadowMod = gameWorldX + (ScreenObjectSizes.SCREEN_WIDTH * 0.5f) - (environmentOffsets.get(i) + (environmentWidth * 0.1f) + offset + (pillarWidth * 0.5f));
                            if (shadowMod > 0) {
                                if (shadowMod > ScreenObjectSizes.SCREEN_WIDTH * 0.2f) {
                                    shadowMod = ScreenObjectSizes.SCREEN_WIDTH * 0.2f;
                                }
                            } else if (shadowMod < 0) {
                                if (shadowMod < -(ScreenObjectSizes.SCREEN_WIDTH * 0.2f)) {
                                    shadowMod = -(ScreenObjectSizes.SCREEN_WIDTH * 0.2f);
                                }
                            }

                            // The shadow is drawn first so the pillar covers it.
                            batch.draw(pillarShadow, environmentOffsets.get(i) + (environmentWidth * 0.1f) + offset - shadowMod, ScreenObjectSizes.SCREEN_HEIGHT - pillarHeight, pillarWidth, pillarHeight);
                            batch.draw(pillar, environmentOffsets.get(i) + (environmentWidth * 0.1f) + offset, ScreenObjectSizes.SCREEN_HEIGHT - pillarHeight, pillarWidth, pillarHeight);

                            // The blend function is saved before the Spine renderer draws and
                            // restored after it, so the next shadow and pillar draw with the
                            // batch's earlier blending.
                            int blendDstFunc = batch.getBlendDstFunc();
                            int blendSrcFunc = batch.getBlendSrcFunc();
                            // Torch x offsets the scaled skeleton by 0.57 of its width from the
                            // pillar centre; y sits 27% of the pillar height below the top of the
                            // screen.
                            torch.setPosition(environmentOffsets.get(i) + (environmentWidth * 0.1f) + offset + (pillarWidth * 0.5f) - (torch.getData().getWidth() * torchScale * 0.57f), ScreenObjectSizes.SCREEN_HEIGHT - (pillarHeight * 0.27f));
                            // The shared animation pose must be applied and the root bone scaled
                            // before updateWorldTransform, or the draw shows a stale pose.
                            torchState.apply(torch);
                            torch.getRootBone().setScale(torchScale);
                            torch.updateWorldTransform();
                            // The cast requires the stage to draw with a PolygonSpriteBatch; any
                            // other Batch throws ClassCastException here.
                            renderer.draw((PolygonSpriteBatch) batch, torch);
                            batch.setBlendFunction(blendSrcFunc, blendDstFunc);

                            offset += pillarWidth + (environmentWidth * 0.1f);
                        }
                    }
                }
            }
        };

        return background;
    }

    /**
     * Builds a full-screen black overlay actor that starts hidden; getClashBackground returns null
     * until this has run.
     */
    public Actor initClashBackground() {
        Texture background = assetManager.get("backgrounds/black.png");

        final Texture backgroundFinal = background;
        clashBackground = new Actor() {
            @Override
            public void draw(Batch batch, float alpha) {
                // Drawn at gameWorldX across one screen width, so it covers the on-screen part of
                // the world. The actor colour, alpha included, tints the texture; afterwards the
                // batch keeps the actor's RGB but alpha goes back to 1 so later draws are not
                // faded.
                if (isVisible()) {
                    Color c = getColor();
                    batch.setColor(c.r, c.g, c.b, c.a);

                    batch.draw(backgroundFinal, gameWorldX, 0, ScreenObjectSizes.SCREEN_WIDTH, ScreenObjectSizes.SCREEN_HEIGHT);
                    batch.setColor(c.r, c.g, c.b, 1f);
                }
            }
        };

        clashBackground.setVisible(false);

        return clashBackground;
    }

    public Actor getClashBackground() {
        return clashBackground;
    }

    /**
     * Recycles at most one environment tile and one road tile per call: once x reaches the second
     * tile's left edge, the first is dropped and a new one is appended after the last. Example:
     * 900-wide tiles at 0, 900, 1800 with x 900 become 900, 1800, 2700. A jump of more than one
     * tile width needs several calls to catch up.
     */
    public void checkAndAdvanceWorldTiles(float gameWorldX) {
        this.gameWorldX = gameWorldX;

        if (!isInDungeon) {
            // An empty quest list counts as all done.
            boolean allQuestsDone = true;

            for (QuestData quest : playerInfo.Quests) {
                if (!quest.isCompleted) {
                    allQuestsDone = false;
                    break;
                }
            }

            // Runs on every call while all quests are done, but getNewBackgroundStage only changes
            // the zone once TransitionStep has dropped to 0 or below, after the previous seam has
            // been built.
            if (allQuestsDone) {
                getNewBackgroundStage();
            }

            if (gameWorldX >= environmentOffsets.get(1)) {
                ZoneTexture zoneTexture;

                environmentTextures.remove(0);
                environmentZones.remove(0);
                zoneTexture = getBackgroundTileTexture(assetManager);
                environmentTextures.add(zoneTexture.Texture);
                environmentZones.add(zoneTexture.Zone);
                environmentOffsets.remove(0);
                // After remove(0) the old last tile is at index 1, so the new tile goes one width
                // past it.
                environmentOffsets.add(environmentOffsets.get(1) + environmentWidth);

                // Counting down here moves the seam on: the next tile appended uses the following
                // transition image.
                if (worldInfo.TransitionStep > 0) {
                    worldInfo.TransitionStep--;
                }
            }

            if (gameWorldX >= roadOffsets.get(1)) {
                roadOffsets.remove(0);
                roadOffsets.add(roadOffsets.get(1) + roadWidth);
            }
        } else {
            // Dungeon tiles all share one texture and zone, so only their offsets move.
            if (gameWorldX >= environmentOffsets.get(1)) {
                environmentOffsets.remove(0);
                environmentOffsets.add(environmentOffsets.get(1) + environmentWidth);
            }

            if (gameWorldX >= roadOffsets.get(1)) {
                roadOffsets.remove(0);
                roadOffsets.add(roadOffsets.get(1) + roadWidth);
            }
        }
    }

    public WorldInfo getWorldInfo() {
        return worldInfo;
    }

    /**
     * Does nothing while a transition is pending (TransitionStep above 0). Otherwise it picks
     * uniformly among the numbers 1 to 4 other than activeZone and maps the pick through the
     * switch; when activeZone is outside 1 to 4, all four are candidates.
     */
    public void getNewBackgroundStage() {
        // A fresh WorldInfo is stored only in this field.
        if (worldInfo == null) {
            worldInfo = new WorldInfo();
        }

        if (worldInfo.TransitionStep <= 0) {
            ArrayList<Integer> remainingTiles = new ArrayList<>();
            for (int i = 1; i <= 4; i++) {
                if (worldInfo.activeZone != i) {
                    remainingTiles.add(i);
                }
            }

            int selectedTile = remainingTiles.get(randomizer.nextInt(remainingTiles.size()));

            worldInfo.justEntered = true;
            // Step 2 makes the next tile built the previous zone's right edge, then the new zone's
            // left edge, then middles; pastBackgroundTile keeps the old name for that first tile.
            worldInfo.TransitionStep = 2;

            worldInfo.pastBackgroundTile = worldInfo.activeBackgroundTile;

            switch (selectedTile) {
                case Zones.FOREST:
                    worldInfo.activeZone = Zones.FOREST;
                    worldInfo.activeBackgroundTile = "forest";
                    // Only forest and mountains set headingColor; the other zones keep whatever
                    // value was set before.
                    worldInfo.headingColor = "#75db7a";
                    break;
                case Zones.MOUNTAINS:
                    worldInfo.activeZone = Zones.MOUNTAINS;
                    worldInfo.activeBackgroundTile = "mountains";
                    worldInfo.headingColor = "#d3e4ff";
                    break;
                case Zones.CEMETERY:
                    worldInfo.activeZone = Zones.CEMETERY;
                    worldInfo.activeBackgroundTile = "cemetery";
                    break;
                case Zones.BATTLEFIELD:
                    worldInfo.activeZone = Zones.BATTLEFIELD;
                    worldInfo.activeBackgroundTile = "battlefield";
                    break;
                // A pick that no case label matches falls back to forest.
                default:
                    worldInfo.activeZone = Zones.FOREST;
                    worldInfo.activeBackgroundTile = "forest";
                    break;
            }
        }
    }

    /**
     * Chooses the image from TransitionStep: at 2 the right-edge image of pastBackgroundTile, at 1
     * the left-edge image of activeBackgroundTile, at 0 or below its middle image, and Zone
     * follows the image. Example: after a switch from forest to cemetery, three calls with the
     * step counted down give forest_right, cemetery_left, cemetery_middle. The tile name read must
     * be non-null or equals throws NullPointerException; a name matching no zone, or a step above
     * 2, leaves both fields unassigned here.
     */
    private ZoneTexture getBackgroundTileTexture(AssetManager assetManager) {
        ZoneTexture zoneTexture = new ZoneTexture();

        if ((worldInfo.TransitionStep < 2 && worldInfo.activeBackgroundTile.equals("forest"))
                || (worldInfo.TransitionStep == 2 && worldInfo.pastBackgroundTile.equals("forest"))) {
            zoneTexture.Zone = Zones.FOREST;
            if (worldInfo.TransitionStep == 2) {
                zoneTexture.Texture = assetManager.get("backgrounds/forest_right.jpg", Texture.class);
            } else if (worldInfo.TransitionStep == 1) {
                zoneTexture.Texture = assetManager.get("backgrounds/forest_left.jpg", Texture.class);
            } else {
                zoneTexture.Texture = assetManager.get("backgrounds/forest_middle.jpg", Texture.class);
            }
        } else if ((worldInfo.TransitionStep < 2 && worldInfo.activeBackgroundTile.equals("mountains"))
                || (worldInfo.TransitionStep == 2 && worldInfo.pastBackgroundTile.equals("mountains"))) {
            zoneTexture.Zone = Zones.MOUNTAINS;
            if (worldInfo.TransitionStep == 2) {
                zoneTexture.Texture = assetManager.get("backgrounds/mountains_right.jpg", Texture.class);
            } else if (worldInfo.TransitionStep == 1) {
                zoneTexture.Texture = assetManager.get("backgrounds/mountains_left.jpg", Texture.class);
            } else {
                zoneTexture.Texture = assetManager.get("backgrounds/mountains_middle.jpg", Texture.class);
            }
        } else if ((worldInfo.TransitionStep < 2 && worldInfo.activeBackgroundTile.equals("cemetery"))
                || (worldInfo.TransitionStep == 2 && worldInfo.pastBackgroundTile.equals("cemetery"))) {
            zoneTexture.Zone = Zones.CEMETERY;
            if (worldInfo.TransitionStep == 2) {
                zoneTexture.Texture = assetManager.get("backgrounds/cemetery_right.jpg", Texture.class);
            } else if (worldInfo.TransitionStep == 1) {
                zoneTexture.Texture = assetManager.get("backgrounds/cemetery_left.jpg", Texture.class);
            } else {
                zoneTexture.Texture = assetManager.get("backgrounds/cemetery_middle.jpg", Texture.class);
            }
        } else if ((worldInfo.TransitionStep < 2 && worldInfo.activeBackgroundTile.equals("battlefield"))
                || (worldInfo.TransitionStep == 2 && worldInfo.pastBackgroundTile.equals("battlefield"))) {
            zoneTexture.Zone = Zones.BATTLEFIELD;
            if (worldInfo.TransitionStep == 2) {
                zoneTexture.Texture = assetManager.get("backgrounds/battlefield_right.jpg", Texture.class);
            } else if (worldInfo.TransitionStep == 1) {
                zoneTexture.Texture = assetManager.get("backgrounds/battlefield_left.jpg", Texture.class);
            } else {
                zoneTexture.Texture = assetManager.get("backgrounds/battlefield_middle.jpg", Texture.class);
            }
        }

        return zoneTexture;
    }

    /**
     * Queues every background texture and the torch skeleton; loading must finish before the init
     * methods and toggleDungeon call assetManager.get, which throws for assets not yet loaded.
     */
    public void queueAssetsToLoad() {
        AssetsHelper.queueBackground("black.png", assetManager);
        AssetsHelper.queueBackground("road.png", assetManager);
        AssetsHelper.queueBackground("sky.jpg", assetManager);
        AssetsHelper.queueBackground("forest_left.jpg", assetManager);
        AssetsHelper.queueBackground("forest_middle.jpg", assetManager);
        AssetsHelper.queueBackground("forest_right.jpg", assetManager);
        AssetsHelper.queueBackground("mountains_left.jpg", assetManager);
        AssetsHelper.queueBackground("mountains_middle.jpg", assetManager);
        AssetsHelper.queueBackground("mountains_right.jpg", assetManager);
        AssetsHelper.queueBackground("battlefield_left.jpg", assetManager);
        AssetsHelper.queueBackground("battlefield_middle.jpg", assetManager);
        AssetsHelper.queueBackground("battlefield_right.jpg", assetManager);
        AssetsHelper.queueBackground("cemetery_left.jpg", assetManager);
        AssetsHelper.queueBackground("cemetery_middle.jpg", assetManager);
        AssetsHelper.queueBackground("cemetery_right.jpg", assetManager);
        AssetsHelper.queueBackground("dungeon_bg.png", assetManager);
        AssetsHelper.queueBackground("dungeon_floor.png", assetManager);
        AssetsHelper.queueBackground("pillar.png", assetManager);
        AssetsHelper.queueBackground("pillar_shadow.png", assetManager);
        AssetsHelper.queueBackground("battlefield_fg.png", assetManager);
        AssetsHelper.queueBackground("cemetery_fg.png", assetManager);
        AssetsHelper.queueWorldItem(WorldAssets.TORCH , assetManager);
    }

    public boolean isInDungeon() {
        return isInDungeon;
    }

    /**
     * Entering sets activeZone to 5. Leaving rebuilds tiles from activeBackgroundTile, consuming up
     * to three transition steps, and sets activeZone back to their zone.
     */
    public void toggleDungeon() {
        // Flipping first means the branches below build the state being entered.
        isInDungeon = !isInDungeon;

        if (isInDungeon) {
            worldInfo.activeZone = Zones.DUNGEON;
        }

        // The lists are emptied and refilled in place, so the background actor's draw sees the new
        // textures on its next frame.
        roadTextures.clear();
        environmentTextures.clear();
        environmentZones.clear();

        if (isInDungeon) {
            roadTextures.add(assetManager.get("backgrounds/dungeon_floor.png", Texture.class));
            roadTextures.add(assetManager.get("backgrounds/dungeon_floor.png", Texture.class));
            roadTextures.add(assetManager.get("backgrounds/dungeon_floor.png", Texture.class));

            environmentTextures.add(assetManager.get("backgrounds/dungeon_bg.png", Texture.class));
            environmentTextures.add(assetManager.get("backgrounds/dungeon_bg.png", Texture.class));
            environmentTextures.add(assetManager.get("backgrounds/dungeon_bg.png", Texture.class));
            environmentZones.add(5);
            environmentZones.add(5);
            environmentZones.add(5);
        } else {
            roadTextures.add(assetManager.get("backgrounds/road.png", Texture.class));
            roadTextures.add(assetManager.get("backgrounds/road.png", Texture.class));
            roadTextures.add(assetManager.get("backgrounds/road.png", Texture.class));

            ZoneTexture zoneTexture;

            // TransitionStep is not touched while inside the dungeon, so leaving resumes any seam
            // that was pending on entry.
            zoneTexture = getBackgroundTileTexture(assetManager);
            environmentTextures.add(zoneTexture.Texture);
            environmentZones.add(zoneTexture.Zone);

            if (worldInfo.TransitionStep > 0) {
                worldInfo.TransitionStep--;
            }

            zoneTexture = getBackgroundTileTexture(assetManager);
            environmentTextures.add(zoneTexture.Texture);
            environmentZones.add(zoneTexture.Zone);

            if (worldInfo.TransitionStep > 0) {
                worldInfo.TransitionStep--;
            }

            zoneTexture = getBackgroundTileTexture(assetManager);
            environmentTextures.add(zoneTexture.Texture);
            environmentZones.add(zoneTexture.Zone);

            if (worldInfo.TransitionStep > 0) {
                worldInfo.TransitionStep--;
            }

            // Back in the open world, the zone is that of the tiles being walked.
            worldInfo.activeZone = zoneTexture.Zone;
        }

        float roadRatio = roadTextures.get(0).getWidth() / (float) roadTextures.get(0).getHeight();

        // In the dungeon the floor is 50% and the wall 51% of the screen height, each width from
        // its own aspect, so the two rows have different tile widths and recycle independently;
        // outside, the 45% road sizing of initBackground is repeated.
        roadHeight = isInDungeon ? ScreenObjectSizes.SCREEN_HEIGHT * 0.5f : ScreenObjectSizes.SCREEN_HEIGHT * 0.45f;
        roadWidth = roadHeight * roadRatio;

        float environmentRatio = environmentTextures.get(0).getWidth() / (float) environmentTextures.get(0).getHeight();

        if (isInDungeon) {
            environmentHeight = ScreenObjectSizes.SCREEN_HEIGHT * 0.51f;
            environmentWidth = environmentHeight * environmentRatio;
        } else {
            environmentWidth = roadWidth;
            environmentHeight = environmentWidth / environmentRatio;
        }

        environmentBotPos = ScreenObjectSizes.SCREEN_HEIGHT - environmentHeight;

        // Rebuilt tiles start at the last known gameWorldX rather than 0, so the first tile begins
        // at the view's current position.
        float environmentPosition = gameWorldX;
        float roadPosition = gameWorldX;
        environmentOffsets = new ArrayList<>();
        roadOffsets = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            environmentOffsets.add(environmentPosition);
            roadOffsets.add(roadPosition);
            environmentPosition += environmentWidth;
            roadPosition += roadWidth;
        }
    }
}
