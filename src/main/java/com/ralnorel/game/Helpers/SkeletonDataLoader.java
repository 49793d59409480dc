/*
 * Feeds spine skeleton files into the AssetManager in three calls. getDependencies queues the
 * named atlas. loadAsync then parses the JSON against that loaded atlas on a worker thread, and
 * loadSync hands the parsed data back on the render thread. Both load phases share the
 * skeletonData field, so each loadAsync must be followed by its own loadSync.
 */
package com.ralnorel.game.Helpers;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;

/**
 * Loads spine SkeletonData through the AssetManager. The atlas named in the parameter is loaded
 * first as a dependency, and the skeleton JSON is read against it at the given scale.
 */
public class SkeletonDataLoader extends AsynchronousAssetLoader<SkeletonData, SkeletonDataLoader.SkeletonDataLoaderParameter>
{
    /**
     * Holds the parse result from loadAsync until loadSync takes it, and is null at all other
     * times.
     */
    private SkeletonData skeletonData;

    public SkeletonDataLoader(FileHandleResolver resolver)
    {
        super(resolver);
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, SkeletonDataLoaderParameter parameter)
    {
        // The atlas is already loaded here because getDependencies listed it. A null parameter
        // makes this line throw.
        SkeletonJson json = new SkeletonJson(manager.get(parameter.atlasName, TextureAtlas.class));
        json.setScale(parameter.scale);
        skeletonData = json.readSkeletonData(file);
    }

    @Override
    public SkeletonData loadSync(AssetManager manager, String fileName, FileHandle file, SkeletonDataLoaderParameter parameter)
    {
        SkeletonData result = skeletonData;
        // Cleared so the loader keeps no reference to data it has already handed over.
        skeletonData = null;
        return result;
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, SkeletonDataLoaderParameter parameter)
    {
        Array<AssetDescriptor> dependencies = new Array<AssetDescriptor>();
        dependencies.add(new AssetDescriptor(parameter.atlasName, TextureAtlas.class));
        return dependencies;
    }

    public static class SkeletonDataLoaderParameter extends AssetLoaderParameters<SkeletonData>
    {
        public String atlasName;
        /**
         * Skeleton sizes are multiplied by this value, so 1 keeps the sizes as the JSON gives
         * them.
         */
        public float scale = 1;
    }
}
