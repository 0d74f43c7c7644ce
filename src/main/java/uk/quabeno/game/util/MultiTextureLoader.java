/*
 * Turns Android image resources into OpenGL ES 2.0 textures, either one at a time through
 * loadResource, whose result lands in textureId, or as a batch through loadResources, whose
 * results land in textureIds at the same positions as resourceIds. Each load is handed to a
 * single-thread executor, which queues the GL work onto the surface view's GL thread, because GL
 * calls only work on the thread that owns the context. After uploading, the renderer is told
 * through retrieveTextureId or retrieveTextureIds and can then read ids through the getters.
 * setResourceId or setResourceIds must be called before the matching load.
 */
package uk.quabeno.game.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import uk.quabeno.game.GameRenderer;

public class MultiTextureLoader {

    private static final String TAG = "MultiTextureLoader";

    /**
     * Result of the latest single load, or 0 when decoding or texture creation failed; each single
     * load overwrites it.
     */
    static int textureId;
    static int resourceId;

    /**
     * Parallel with textureIds: slot i of one belongs to slot i of the other.
     */
    static int[] resourceIds;
    static int[] textureIds;

    public static void setResourceId(int rid){
        resourceId = rid;
    }

    /**
     * Copies rids, so later changes to the caller's array don't change what is loaded; textureIds
     * becomes a fresh all-zero array, so the getters read 0 until the next batch fills it.
     */
    public static void setResourceIds(int[] rids){
        int nlen = rids.length;
        resourceIds = new int[nlen];
        for(int i = 0; i < nlen; i++){
            resourceIds[i] = rids[i];
        }
        textureIds = new int[nlen];
    }

    /**
     * Takes resourceId when this is called, so a later setResourceId leaves this load alone. index
     * is only passed back to the renderer.
     */
    public static void loadResource(int index, Context context, GLSurfaceView surfaceView,
                                    GLSurfaceView.Renderer renderer){
        final int rid = resourceId;
        // No GL work happens on the executor thread; it only posts to the GL thread.
        mExecutor.execute(new Runnable(){
            public void run(){
                surfaceView.queueEvent(new Runnable(){
                    public void run(){
                        // One-element array because glGenTextures writes the new name into an
                        // array.
                        final int[] textureObjectIds = new int[1];

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Keeps the bitmap at its stored pixel size instead of scaling it for
                        // screen density.
                        options.inScaled = false;

                        // Read in the resource.
                        final Bitmap bitmap = BitmapFactory.decodeResource(
                                context.getResources(), rid, options);

                        // The renderer is still notified below on failure, so it must cope with a
                        // texture id of 0.
                        if(bitmap == null){
                            GLES20.glDeleteTextures(1, textureObjectIds, 0);
                            textureId = 0;
                        } else {
                            // Generate a texture object.
                            GLES20.glGenTextures(1, textureObjectIds, 0);

                            // A name of 0 means no texture object was created.
                            if(textureObjectIds[0] == 0){
                                textureId = 0;
                            } else {
                                // Bind the texture object.
                                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureObjectIds[0]);

                                // Set filtering.
                                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                                        GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
                                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                                        GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

                                // Load the bitmap into Open GL
                                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);

                                // The min filter uses mipmaps, so the levels must exist; without
                                // them the texture is incomplete whenever it is drawn smaller than
                                // its size.
                                GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);

                                // texImage2D has copied the pixels into GL, so the bitmap's memory
                                // can be freed.
                                bitmap.recycle();

                                // Unbinding stops later texture calls from changing this texture
                                // by mistake.
                                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                                textureId = textureObjectIds[0];
                            }
                        }
                        ((GameRenderer)renderer).retrieveTextureId(index);
                    }
                });
            }
        });
    }

    /**
     * Loads every id from setResourceIds in one GL event and calls the renderer once, passing
     * stage. Failed entries stay 0. setResourceIds must be called first; the arrays it made are
     * taken now, so a later call leaves this load alone.
     */
    public static void loadResources(int stage, Context context, GLSurfaceView surfaceView,
                                    GLSurfaceView.Renderer renderer){
        final int[] rids = resourceIds;
        final int[] tids = textureIds;
        mExecutor.execute(new Runnable(){
            public void run(){
                surfaceView.queueEvent(new Runnable(){
                    public void run(){

                        // A failed entry only zeroes its own slot; the loop goes on with the rest.
                        for(int i = 0; i < rids.length; i++) {
                            final int[] textureObjectIds = new int[1];

                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inScaled = false;

                            // Read in the resource.
                            final Bitmap bitmap = BitmapFactory.decodeResource(
                                    context.getResources(), rids[i], options);

                            if (bitmap == null) {
                                GLES20.glDeleteTextures(1, textureObjectIds, 0);
                                tids[i] = 0;
                            } else {
                                // Generate a texture object.
                                GLES20.glGenTextures(1, textureObjectIds, 0);

                                if (textureObjectIds[0] == 0) {
                                    tids[i] = 0;
                                } else {
                                    // Bind the texture object.
                                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureObjectIds[0]);

                                    // Set filtering.
                                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                                            GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
                                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                                            GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

                                    // Load the bitmap into Open GL
                                    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);

                                    GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);

                                    bitmap.recycle();

                                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                                    tids[i] = textureObjectIds[0];
                                }
                            }
                        }
                        ((GameRenderer)renderer).retrieveTextureIds(stage);
                    }
                });
            }
        });
    }

    /**
     * With one worker thread, loads are posted to the GL queue in the order they were requested,
     * and that queue runs them in the same order.
     */
    private static final Executor mExecutor = Executors.newSingleThreadExecutor();

    /**
     * Reads the latest single-load result; 0 before any load has finished.
     */
    public static int getTextureId(){
        return textureId;
    }

    /**
     * Needs setResourceIds to have run first; an index at or past the end gives 0, e.g. index 3
     * with three ids.
     */
    public static int getTextureIdFromIndex(int index){
        int tid = 0;
        if(index < resourceIds.length) {
            tid = textureIds[index];
        }
        return tid;
    }

    /**
     * The parameter hides the resourceId field, so this matches against the batch list, not the
     * single-load id. The first match wins, and an id that isn't found or hasn't loaded yet gives
     * 0.
     */
    public static int getTextureId(int resourceId){
        int tid = 0;
        for(int i = 0; i < resourceIds.length; i++){
            if(resourceId == resourceIds[i]) {
                // found
                tid = textureIds[i];
                break;
            }
        }
        return tid;
    }

}
