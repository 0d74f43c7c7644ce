/*
 * A square cell textured from a horizontal strip of equal frames, where frame chooses which slice
 * of width side spans the cell's full texture height. It defaults to a size of 0.12 and otherwise
 * binds and draws like Cell.
 */
package uk.quabeno.game.objects;

import android.opengl.GLES20;

import uk.quabeno.game.data.VertexArray;
import uk.quabeno.game.programs.TextureShaderProgram;

public class BurningCell extends Cell
{
	public static final float STANDARD_SIZE = 0.12f;

	public BurningCell(int colour, int frame, float side, float size)
	{
		// Index 0 is passed to Cell, and frame and side then replace Cell's defaults of -1 and
		// 1/5.
		super(colour, 0, size, size);
		this.frame = frame;
		this.side = side;
	}

	public BurningCell(int colour, int frame, float side)
	{
		this(colour, frame, side, STANDARD_SIZE);
	}

	@Override
	protected float[] setVerts()
	{
		// Example: frame 2 with side 0.25 gives texture x from 0.5 to 0.75; y2 1 goes on the lower
		// corners, so the texture is flipped vertically.
		float x1 = frame * side, y1 = 0f, x2 = x1 + side, y2 = 1f, xmid = x1 + side / 2f, ymid = .5f;
		// triangle fan: centre, then the four corners, closing on the first corner
		float[] verts = { 0f, 0f, xmid, ymid, -width / 2f, -height / 2f, x1, y2,
				width / 2f, -height / 2f, x2, y2,
				width / 2f, height / 2f, x2, y1,
				-width / 2f, height / 2f, x1, y1,
				-width / 2f, -height / 2f, x1, y2 };
		return verts;
	}

	@Override
	public void bindData(TextureShaderProgram textureProgram)
	{
		// A new buffer is built on every call; each vertex holds two position and two texture
		// floats, 16 bytes in all.
		VertexArray vertexArray = new VertexArray(setVerts());
		vertexArray.setVertexAttribPointer(0, textureProgram.getPositionAttributeLocation(), POSITION_COMPONENT_COUNT,
				STRIDE);
		vertexArray.setVertexAttribPointer(POSITION_COMPONENT_COUNT,
				textureProgram.getTextureCoordinatesAttributeLocation(), TEXTURE_COORDINATES_COMPONENT_COUNT, STRIDE);
	}

	@Override
	public void draw()
	{
		// Six vertices: the centre, the four corners, and the first corner again to close the fan.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 6);
	}

	@Override
	public String toString()
	{
		return "Burning Cell";
	}
}
