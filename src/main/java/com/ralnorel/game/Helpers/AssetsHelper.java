/*
 * Queues assets on a libGDX AssetManager without loading them, so the real loading happens later,
 * when the caller drives the manager with update or finishLoading. Each method builds file paths
 * from a name by folder convention and calls load. Spine skeletons are queued as a .json file,
 * with a SkeletonDataLoader parameter that names the .atlas in the same folder, while plain images
 * are queued as Textures. Nothing here checks that a file exists; a wrong name only shows up when
 * the manager reaches that entry.
 */
package com.ralnorel.game.Helpers;

import com.ralnorel.game.Constants.SkillAssets;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.esotericsoftware.spine.SkeletonData;

public class AssetsHelper
{
    public static void queueCharacter(String characterName, AssetManager assets)
    {
        // The skeleton loader needs its atlas path passed in. Name X gives characters/X/X.json and
        // characters/X/X.atlas, and scale 1 keeps skeleton units as they were exported.
        SkeletonDataLoader.SkeletonDataLoaderParameter skeletonParams =
                new SkeletonDataLoader.SkeletonDataLoaderParameter();
        skeletonParams.atlasName= "characters/"+characterName+"/"+characterName+".atlas";
        skeletonParams.scale = 1;

        assets.load("characters/"+characterName+"/"+characterName+".json",
                SkeletonData.class, skeletonParams);

        // The avatar sits outside the character folder, so name X also queues ui/avatars/X.png as
        // a plain texture.
        assets.load("ui/avatars/" + characterName + ".png", Texture.class);
    }

    public static void queueFX(String fxName, AssetManager assets)
    {
        SkeletonDataLoader.SkeletonDataLoaderParameter skeletonParams =
                new SkeletonDataLoader.SkeletonDataLoaderParameter();
        skeletonParams.atlasName= "fx/"+fxName+"/"+fxName+".atlas";
        skeletonParams.scale = 1;

        assets.load("fx/"+fxName+"/"+fxName+".json",
                SkeletonData.class, skeletonParams);
    }

    public static void queueBackground(String backgroundPath, AssetManager assets)
    {
        // The path is used as given under backgrounds/, so the caller must include subfolders and
        // the file extension.
        assets.load("backgrounds/"+backgroundPath, Texture.class);
    }

    public static void queueUI(String uiPath, AssetManager assets)
    {
        // As with backgrounds, uiPath must carry the extension, because only the ui/ prefix is
        // added.
        assets.load("ui/"+uiPath, Texture.class);
    }

    public static void queueUIAnimated(String uiPath, AssetManager assets)
    {
        SkeletonDataLoader.SkeletonDataLoaderParameter skeletonParams =
                new SkeletonDataLoader.SkeletonDataLoaderParameter();
        // uiPath is used both as the folder and as the file name, so it has to be a single folder
        // name: "menu" gives ui/menu/menu.json with ui/menu/menu.atlas.
        skeletonParams.atlasName= "ui/"+uiPath+"/"+uiPath+".atlas";
        skeletonParams.scale = 1;

        assets.load("ui/"+uiPath+"/"+uiPath+".json",
                SkeletonData.class, skeletonParams);
    }

    public static void queueCharacterSkills(String characterName, AssetManager assets)
    {
        // Each skill name from SkillAssets queues two textures, the normal icon and an active_
        // prefixed copy, both under ui/skills_<character>/; the name must include its extension.
        for (String skill : SkillAssets.getCharacterSkills(characterName))
        {
            assets.load("ui/skills_" + characterName + "/" + skill, Texture.class);
            assets.load("ui/skills_" + characterName + "/active_" + skill, Texture.class);
        }
    }

    public static void queueWorldItem(String itemName, AssetManager assets)
    {
        SkeletonDataLoader.SkeletonDataLoaderParameter skeletonParams =
                new SkeletonDataLoader.SkeletonDataLoaderParameter();
        skeletonParams.atlasName= "world/"+itemName+"/"+itemName+".atlas";
        skeletonParams.scale = 1;

        // World items follow the same pattern under world/, so item X needs world/X/X.json and
        // world/X/X.atlas.
        assets.load("world/"+itemName+"/"+itemName+".json",
                SkeletonData.class, skeletonParams);
    }
}
