package uk.quabeno.game.objects;

import android.opengl.GLES20;

import uk.quabeno.game.data.Colours;
import uk.quabeno.game.data.VertexArray;
import uk.quabeno.game.programs.TextureShaderProgram;

/**
 * A quabeno cell that shows a number on it. The number selects its slot in a strip of the
 * texture, each slot being side wide in texture coordinates.
 */

public class NumberedCell extends Cell {
    public static final float STANDARD_SIZE = 0.12f;
    private int number;

    public NumberedCell(int number) {
        super(0, 0, STANDARD_SIZE, STANDARD_SIZE);
        this.number = number;
        // side is set after super, giving a strip of ten slots 0.1 wide. Example: number 3 maps to
        // s 0.3 to 0.4. Only 0 to 9 stay within 0 to 1.
        this.side = 0.1f;
    }

    @Override
    protected float[] setVerts() {
        // vertices encoded as x,y,s and t
        // s is in range 0-1 across texture space
        // 0 is left hand edge
        // 1 is right hand edge
        // t is in range 0-1 down texture space
        // 0 is top 1 is bottom
        float x1 = number * side;
        float y1 = 0f;
        float x2 = x1 + side;
        float y2 = 1f;
        float xmid = x1 + side / 2;
        float ymid = 0.5f;

        // remember points are offset from the centre point = the 1st set of x,y coordinates in the 6 sets below
        float[] vs = {
                // 6 sets representing 6 vertices are x,y,s,t
                //centre point
                0f, 0f, xmid, ymid,

                // point A bottom left
                (-1 * width) / 2, (-1 * height) / 2, x1, y2,

                // point B bottom right
                (width) / 2, (-1 * height) / 2, x2, y2,

                // point C top right
                (width) / 2, (height) / 2, x2, y1,

                // point D top left
                (-1 * width) / 2, (height) / 2, x1, y1,

                // point A bottom left again
                (-1 * width) / 2, (-1 * height) / 2, x1, y2
        };

        return vs;
    }

    @Override
    public void bindData(TextureShaderProgram textureProgram) {
        // A new VertexArray is built on every call from the current number. Each vertex is x, y,
        // s, t: stride 16 bytes, with position at float 0 and texture at float 2.
        VertexArray vertexArray = new VertexArray(setVerts());
        vertexArray.setVertexAttribPointer(0, textureProgram.getPositionAttributeLocation(), 2, 16);
        vertexArray.setVertexAttribPointer(2, textureProgram.getTextureCoordinatesAttributeLocation(), 2, 16);
    }

    @Override
    public void draw() {
        // Six vertices: the centre, then four corners with the first repeated to close the fan,
        // giving four triangles.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 6);
    }

    @Override
    public String toString() {
        String s;
        // Numbers below 6 are shown by their colour initial from Colours.INITS.
        if (number < 6) {
            s = Colours.INITS[number];
        } else {
            s = "[" + number + "]";
        }
        return s;
    }
}
