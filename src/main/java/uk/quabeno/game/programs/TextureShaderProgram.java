/*
 * Wraps the texture shader pair. The constructor links the two shaders through ShaderProgram and
 * looks up the two uniform and two attribute locations once, so draws need no lookups. Callers
 * make the program current, call setUniforms with a matrix and a texture, then bind vertex data to
 * the two attribute locations it exposes.
 */
package uk.quabeno.game.programs;

import android.content.Context;
import android.opengl.GLES20;

import uk.quabeno.game.R;

public class TextureShaderProgram extends ShaderProgram {
    // Uniform locations
    private final int uMatrixLocation;
    private final int uTextureUnitLocation;
    // Attribute locations
    private final int aPositionLocation;
    private final int aTextureCoordinatesLocation;

    public TextureShaderProgram(Context context) {
        super(context, R.raw.texture_vertex_shader, R.raw.texture_fragment_shader);
        uMatrixLocation = GLES20.glGetUniformLocation(program, "u_Matrix");
        uTextureUnitLocation = GLES20.glGetUniformLocation(program, "u_TextureUnit");
        aPositionLocation = GLES20.glGetAttribLocation(program, "a_Position");
        aTextureCoordinatesLocation = GLES20.glGetAttribLocation(program, "a_TextureCoordinates");
    }

    /**
     * Binds the texture to unit 0 and points the sampler at it.
     */
    public void setUniforms(float[] matrix, int textureId) {
        // One 4x4 matrix in column order (transpose false), read from offset 0 of the array.
        GLES20.glUniformMatrix4fv(uMatrixLocation, 1, false, matrix, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // The sampler uniform takes the unit index 0, not the texture name, to match the
        // GL_TEXTURE0 unit made active above.
        GLES20.glUniform1i(uTextureUnitLocation, 0);
    }

    public int getPositionAttributeLocation() {
        return aPositionLocation;
    }

    public int getTextureCoordinatesAttributeLocation() {
        return aTextureCoordinatesLocation;
    }
}
