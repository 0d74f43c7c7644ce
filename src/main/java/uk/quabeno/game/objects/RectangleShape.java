package uk.quabeno.game.objects;

import android.opengl.GLES20;

import uk.quabeno.game.data.VertexArray;
import uk.quabeno.game.programs.TextureShaderProgram;

/**
 * A foreground object, text panels etc.
 */

public class RectangleShape {

    private static final int POSITION_COMPONENT_COUNT = 2;
    private static final int TEXTURE_COORDINATES_COMPONENT_COUNT = 2;
    // stride = bytes in each vertex: 4 bytes per float, 2 floats for position and 2 for texture coordinates
    private static final int STRIDE = (POSITION_COMPONENT_COUNT + TEXTURE_COORDINATES_COMPONENT_COUNT) * 4;

    private float x, y;
    private float width, height;

    /**
     * Texture sub-rectangle: the whole texture for the two-argument constructor. scale carries it
     * over.
     */
    private float leftX, rightX, topY, bottomY;

    private VertexArray vertexArray;

    /**
     * Maps the whole texture. t grows downward, so the bottom corners take t = 1. Positions are
     * offsets from the centre, and the sixth vertex repeats the first corner to close the fan.
     */
    private float[] setVerts() {
        rightX = 1f;
        bottomY = 1f;
        float[] vs = {
                x, y, 0.5f, 0.5f,
                (-1 * width) / 2, (-1 * height) / 2, 0f, 1f,
                (width) / 2, (-1 * height) / 2, 1f, 1f,
                (width) / 2, (height) / 2, 1f, 0f,
                (-1 * width) / 2, (height) / 2, 0f, 0f,
                (-1 * width) / 2, (-1 * height) / 2, 0f, 1f
        };
        return vs;
    }

    private float[] setVerts(float leftX, float rightX, float topY, float bottomY) {

        this.leftX = leftX;
        this.rightX = rightX;
        this.topY = topY;
        this.bottomY = bottomY;

        // The centre texture point is the middle of the sub-rectangle. Example: leftX 0, rightX
        // 0.5, topY 0 and bottomY 0.25 give (0.25, 0.125).
        float[] vs = {
                x, y, (leftX + rightX) / 2, (topY + bottomY) / 2,
                (-1 * width) / 2, (-1 * height) / 2, leftX, bottomY,
                (width) / 2, (-1 * height) / 2, rightX, bottomY,
                (width) / 2, (height) / 2, rightX, topY,
                (-1 * width) / 2, (height) / 2, leftX, topY,
                (-1 * width) / 2, (-1 * height) / 2, leftX, bottomY
        };
        return vs;

    }

    public RectangleShape(float width, float height) {
        this.height = height;
        this.width = width;
        vertexArray = new VertexArray(setVerts());
    }

    public RectangleShape(float width, float height, float leftX, float rightX, float topY, float bottomY) {
        this.height = height;
        this.width = width;
        vertexArray = new VertexArray(setVerts(leftX, rightX, topY, bottomY));
    }

    /**
     * Returns a new shape and leaves this one unchanged; only the size is multiplied.
     */
    public RectangleShape scale(float scale) {
        return new RectangleShape(width * scale, height * scale, leftX, rightX, topY, bottomY);
    }

    public float getWidth() {
        return this.width;
    }

    public float getHeight() {
        return this.height;
    }

    public void bindData(TextureShaderProgram textureProgram) {
        vertexArray.setVertexAttribPointer(0, textureProgram.getPositionAttributeLocation(),
                POSITION_COMPONENT_COUNT, STRIDE);

        // Texture coordinates start 2 floats into each vertex, after x and y.
        vertexArray.setVertexAttribPointer(TEXTURE_COORDINATES_COMPONENT_COUNT, textureProgram.getTextureCoordinatesAttributeLocation(),
                TEXTURE_COORDINATES_COMPONENT_COUNT, STRIDE);
    }

    public void draw() {
        // the draw arrays method uses the triangles from textureProgram to draw what was bound to it in bindData.
        // TRIANGLE_FAN = triangles that all share the first vertex as the centre
        // TRIANGLE_STRIP is all pairs and next one in sequence to draw triangles
        // last parameter is the count of vertices in the shape
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 6);
    }

    public String toString() {
        return "[ x range " + leftX + " - " + rightX + " y range " + topY + " - " + bottomY + " width " + width + " height " + height;
    }

}
