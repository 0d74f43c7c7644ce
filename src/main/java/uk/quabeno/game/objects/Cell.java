/*
 * A square of the given width and height, textured with one tile from an atlas of five by five
 * tiles chosen by colour and index. bindData builds its vertex data and links it to the shader's
 * position and texture attributes, and draw then issues a six-vertex triangle fan. getSmallVersion
 * creates one cached half-size Cell.
 */
package uk.quabeno.game.objects;

import android.opengl.GLES20;

import java.io.Serializable;

import uk.quabeno.game.data.Colours;
import uk.quabeno.game.data.VertexArray;
import uk.quabeno.game.programs.TextureShaderProgram;

public class Cell implements Serializable
{
	protected static final int POSITION_COMPONENT_COUNT = 2;
	protected static final int TEXTURE_COORDINATES_COMPONENT_COUNT = 2;
	protected static final int STRIDE = 16;
	protected int colour, index;
	protected int frame;
	protected Cell smallOne;
	/**
	 * sides is the number of tiles per atlas row and column, and side is the texture width of one
	 * tile.
	 */
	protected float width, height, sides, side;
	protected float factor = 1f;

	public Cell(int colour, int index, float width, float height)
	{
		this.colour = colour;
		this.index = index;
		this.height = height;
		this.width = width;
		sides = 5f;
		side = 1f / sides;
		frame = -1;
	}

	public int getFrame()
	{
		return frame;
	}

	public Cell getSmallVersion()
	{
		if (smallOne == null)
		{
			// Created on first request and reused after, so every call returns the same half-size
			// object.
			smallOne = new Cell(colour, index, width / 2f, height / 2f);
		}
		return smallOne;
	}

	public int getColour()
	{
		return colour;
	}

	protected float[] setVerts()
	{
		// Example: colour 2 and index 3 give tile 11, which is row 2 and column 1, so texture x
		// runs from 0.2 to 0.4 and y from 0.4 to 0.6.
		int t = colour * 4 + index, r = t / (int) sides, c = t - (int) sides * r;
		float x1 = c * side, y1 = r * side, x2 = x1 + side, y2 = y1 + side, xmid = x1 + side / 2f, ymid = y1 + side
				/ 2f;
		// triangle fan: centre, then the four corners, closing on the first corner
		float[] verts = { 0f, 0f, xmid, ymid, -width / 2f, -height / 2f, x1, y2,
				width / 2f, -height / 2f, x2, y2,
				width / 2f, height / 2f, x2, y1,
				-width / 2f, height / 2f, x1, y1,
				-width / 2f, -height / 2f, x1, y2 };
		return verts;
	}

	public void setFactor(float factor)
	{
		// The scale applies only while factor is still 1, so the first call with another value
		// fixes the size and later calls change nothing.
		if (this.factor == 1f)
		{
			this.factor = factor;
			width /= factor;
			height /= factor;
		}
	}

	public void bindData(TextureShaderProgram textureProgram)
	{
		VertexArray vertexArray = new VertexArray(setVerts());
		vertexArray.setVertexAttribPointer(0, textureProgram.getPositionAttributeLocation(), POSITION_COMPONENT_COUNT,
				STRIDE);
		vertexArray.setVertexAttribPointer(POSITION_COMPONENT_COUNT,
				textureProgram.getTextureCoordinatesAttributeLocation(), TEXTURE_COORDINATES_COMPONENT_COUNT, STRIDE);
	}

	public void draw()
	{
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 6);
	}

	@Override
	public String toString()
	{
		// colour indexes Colours.NAMES directly.
		return Colours.NAMES[colour];
	}
}
