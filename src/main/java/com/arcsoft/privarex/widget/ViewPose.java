/*
 * Builds and draws a textured mesh with OpenGL ES 2.0: a square grid of rows by columns cells,
 * each split into two triangles, whose z heights lie on a sphere of radius depth centred at the
 * origin. updateVertexData fills vertices and the direct vertexBuffer and texCoordBuffer;
 * initVertexData copies vertices into shiftedVertices with textureOffset added to z and rebuilds
 * both buffers. draw sets the camera and rotations through MatrixHelper according to type and
 * diamSize, uploads the matrices, binds three textures and issues one triangle draw. The program,
 * attribute and uniform handles are read but not assigned here, so they must be set before draw.
 */
package com.arcsoft.privarex.widget;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class ViewPose {

    private static String TAG = "Triangle";

    /** Tilt of a wall-mounted view when it is flat (the most) and fully tilted (the least). */
    public static final float TILT_MAX = 0.0f;
    public static final float TILT_MIN = -1.0f;

    //顶点着色器代码.シェーダーコードを入力
    String vertexShaderSource;
    //片源着色器代码.フラグメントシェーダーコードを入力
    String fragmentShaderSource;
    //顶点缓存.頂点バッファ
    FloatBuffer vertexBuffer;
    //纹理缓存.テクスチャバッファ
    FloatBuffer texCoordBuffer;
    //program 句柄.プログラムのハンドル
    int programId;
    //顶点坐标句柄.屈折点座標のハンドル
    int positionHandle;
    //纹理句柄.テクスチャのハンドル
    int texture0Handle = -1;
    /**
     * A handle left at -1 makes its glUniform1i call in draw do nothing, since OpenGL ES ignores
     * location -1.
     */
    int texture1Handle = -1;
    int texture2Handle = -1;

    int mvMatrixHandle;
    // 变换矩阵 
    int mvpMatrixHandle;
    int sizeHandle;
    // 纹理坐标句柄.テクスチャ座標のハンドル
    int texCoordHandle;
    // 顶点个数
    int vertexCount = 0;
    // 缩放锥的焦点
    int focusHandle = -1;
    // 角度
    float angle = 0;
    // 水平角度
    float angleY = 0;
    float spacing = 0;
    // 自旋角度
    float spin = 0;

    // 缩放临界点
    static float sZoomThreshold = 0.88f;
    static float sInitialAngle = -3f;

    float textureOffset = 0.0f;

    //row行  column列
    int segments = 50;
    /**
     * rows and columns copy segments at construction, so changing segments later does not resize
     * the mesh.
     */
    int rows = segments;
    int columns = segments;
    float[] vertices;
    float[] shiftedVertices;

    float depthOffset = 0.0f;
    int currentSize = 0;
    /**
     * Camera z for type 100; when it equals sZoomThreshold exactly, draw sets the focus uniform to
     * 0.8.
     */
    float zoomLevel = 0.0f;

    public ViewPose(GL2JNIView mView,int diamSize) {

        // Two triangles of three vertices per cell: 50 by 50 cells give 15000 vertices and arrays
        // of 45000 floats.
        vertexCount = rows * columns * 2 * 3;

        vertices = new float[vertexCount * 3];
        shiftedVertices = new float[vertexCount * 3];

        updateVertexData(diamSize, 0);
    }

    public void updateVertexData(int diamSize, int delta) {
        Log.i(TAG, "initVertexData, mDiamSize = " + diamSize + ", size = " + 10f * diamSize / 1080);
        int unit = 0;
        // The grid spans 32/3 world units; with 50 columns each cell is about 0.2133 wide and the
        // grid covers -5.333 to 5.333.
        double width = (double) (32f / 3f) / columns;
        double size = columns * width / 2;
        // Sphere radius: half the span plus 0.4 per 720 units of diamSize plus 1, so diamSize 1080
        // gives 5.333 + 0.6 + 1 = 6.933.
        double depth = size + (float) (0.4 * diamSize / 720.0) + 1;
        double depth2 = depth * depth;
        currentSize = diamSize;

        // delta only lowers the whole mesh: delta 30 gives 4 × sin 30° = 2, so every z shifts by
        // -2.
        double sinAngle = (4 * Math.sin(Math.toRadians(Math.abs(delta))));
        double zOffset = -(float) sinAngle;

        double h0 = 0;
        double h1 = 0;
        double h2 = 0;
        double h3 = 0;

        for (int i = 0; i < columns; i++) {
            for (int j = 0; j < rows; j++) {
                //compute vertices
                double x = -rows * width / 2 + j * width;
                double y = -columns * width / 2 + i * width;

                // Distance of corner (x, y) from the z axis; its height is sqrt(depth² - temp²) on
                // the sphere.
                double temp = Math.sqrt((0 - Math.abs(x)) * (0 - Math.abs(x)) + (0 - Math.abs(y)) * (0 - Math.abs(y)));
                if (temp <= depth) {
                    h0 = Math.sqrt(depth2 - temp * temp);
                    temp = Math.sqrt((0 - Math.abs(x + width)) * (0 - Math.abs(x + width)) + (0 - Math.abs(y + width)) * (0 - Math.abs(y + width)));
                    // The other three corners take abs before the square root, so a corner just
                    // outside the sphere yields a real height instead of NaN.
                    h1 = Math.sqrt(Math.abs(depth2 - temp * temp));

                    temp = Math.sqrt((0 - Math.abs(x + width)) * (0 - Math.abs(x + width)) + (0 - Math.abs(y)) * (0 - Math.abs(y)));
                    h2 = Math.sqrt(Math.abs(depth2 - temp * temp));

                    temp = Math.sqrt((0 - Math.abs(x)) * (0 - Math.abs(x)) + (0 - Math.abs(y + width)) * (0 - Math.abs(y + width)));
                    h3 = Math.sqrt(Math.abs(depth2 - temp * temp));
                }

                // Each cell emits (x+w, y+w), (x+w, y), (x, y) then (x, y), (x, y+w), (x+w, y+w),
                // the same corner order createTexCoords writes.
                vertices[unit++] = (float) (x + width);
                vertices[unit++] = (float) (y + width);
                vertices[unit++] = (float) (h1 + zOffset);

                vertices[unit++] = (float) (x + width);
                vertices[unit++] = (float) (y);
                vertices[unit++] = (float) (h2 + zOffset);

                vertices[unit++] = (float) (x);
                vertices[unit++] = (float) (y);
                vertices[unit++] = (float) (h0 + zOffset);

                vertices[unit++] = (float) (x);
                vertices[unit++] = (float) (y);
                vertices[unit++] = (float) (h0 + zOffset);

                vertices[unit++] = (float) (x);
                vertices[unit++] = (float) (y + width);
                vertices[unit++] = (float) (h3 + zOffset);

                vertices[unit++] = (float) (x + width);
                vertices[unit++] = (float) (y + width);
                vertices[unit++] = (float) (h1 + zOffset);
            }
        }

        // Direct buffers in native byte order, 4 bytes per float, are what glVertexAttribPointer
        // reads vertex data from.
        ByteBuffer bb = ByteBuffer.allocateDirect(vertices.length * 4);
        bb.order(ByteOrder.nativeOrder());
        vertexBuffer = bb.asFloatBuffer();
        vertexBuffer.put(vertices);
        vertexBuffer.position(0);

        float[] textureCoords = createTexCoords(rows, columns);
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(textureCoords.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        texCoordBuffer = byteBuffer.asFloatBuffer();
        texCoordBuffer.put(textureCoords);
        texCoordBuffer.position(0);
    }

    public void initVertexData(int diamSize,int delta) {
        // Geometry is rebuilt only while currentSize is 0, which after construction holds only if
        // the constructor got diamSize 0; otherwise diamSize and delta leave the mesh unchanged
        // and only textureOffset is reapplied.
        if (currentSize == 0) {
            updateVertexData(diamSize,delta);
        }
        int j = 0;
        currentSize = diamSize;
        // 复制顶点并将每个顶点的z坐标偏移textureOffset
        for (int i = 0; i < columns; i++) {
            for (int k = 0; k < rows; k++) {
                // The left index is evaluated before j++ on the right, so each line copies
                // vertices[j] into the same slot of shiftedVertices and then advances j.
                shiftedVertices[j] = vertices[j++];
                shiftedVertices[j] = vertices[j++];
                shiftedVertices[j] = vertices[j++] + textureOffset;

                shiftedVertices[j] = vertices[j++];
                shiftedVertices[j] = vertices[j++];
                shiftedVertices[j] = vertices[j++] + textureOffset;

                shiftedVertices[j] = vertices[j++];
                shiftedVertices[j] = vertices[j++];
                shiftedVertices[j] = vertices[j++] + textureOffset;

                shiftedVertices[j] = vertices[j++];
                shiftedVertices[j] = vertices[j++];
                shiftedVertices[j] = vertices[j++] + textureOffset;

                shiftedVertices[j] = vertices[j++];
                shiftedVertices[j] = vertices[j++];
                shiftedVertices[j] = vertices[j++] + textureOffset;

                shiftedVertices[j] = vertices[j++];
                shiftedVertices[j] = vertices[j++];
                shiftedVertices[j] = vertices[j++] + textureOffset;
            }
        }

        ByteBuffer bb = ByteBuffer.allocateDirect(shiftedVertices.length * 4);
        bb.order(ByteOrder.nativeOrder());
        vertexBuffer = bb.asFloatBuffer();
        vertexBuffer.put(shiftedVertices);
        vertexBuffer.position(0);

        float[] textureCoords = createTexCoords(rows, columns);
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(textureCoords.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        texCoordBuffer = byteBuffer.asFloatBuffer();
        texCoordBuffer.put(textureCoords);
        texCoordBuffer.position(0);
    }

    public void draw(int _0texture, int _1texture, int _2texture, int type, int diamSize) {

        GLES20.glUseProgram(programId);
        MatrixHelper.initStack();

        float y;
        float z;
        // Three diamSize bands, above 720, 481 to 720, and 480 or less, each set their own camera
        // distance and size uniform; for angle 30 and diamSize 1080, y = 0.147 × 0.5 = 0.0735 and
        // z ≈ 0.8 × 0.866 ≈ 0.693.
        if (diamSize > 720) {
            y = (float) (0.147 * Math.sin(Math.toRadians(angle)));
            GLES20.glUniform1f(sizeHandle, 5.25f);
            z = (float) (0.8000000715255737 * Math.cos(Math.toRadians(angle)));
        } else if (diamSize <= 720 && diamSize > 480) {
            y = (float) (0.185 * Math.sin(Math.toRadians(angle)));
            GLES20.glUniform1f(sizeHandle, 5.25f);
            z = (float) (1.1f * Math.cos(Math.toRadians(angle)));
        } else {
            y = (float) (0.235 * Math.sin(Math.toRadians(angle)));
            GLES20.glUniform1f(sizeHandle, 5.245f);
            z = (float) (1.3066667318344116 * Math.cos(Math.toRadians(angle)));
        }

        float upX = (float) Math.cos(Math.toRadians(angle));
        float upZ = -(float) Math.sin(Math.toRadians(angle));

        // Type 101 looks from (0, y, z) toward the origin, then turns 180 + spin about z and 180
        // about y; any type other than 100 or 101 sets no camera or rotation after initStack.
        if (101 == type) {
            //前轴视图.視線起点・前を向く注視点・視線の縦方向または上向きベクトル
            MatrixHelper.setCamera(0, y, z, 0, 0, 0, 0, upX, upZ);
            MatrixHelper.rotate(180 + spin, 0, 0, 1.0f);
            MatrixHelper.rotate(180, 0, 1, 0);
            GLES20.glUniform1f(focusHandle, 0f);

        } else if (100 == type) {

            double mDiamUp = Math.toRadians(angle);
            double mDiamSrc = Math.toRadians(angleY);

            float sinY = (float) Math.sin(Math.toRadians(angleY));
            float cosY = (float) Math.cos(Math.toRadians(angleY));
            float negSinY = -(float) Math.sin(Math.toRadians(angleY));

            float z2 = (float) (40 * Math.cos(mDiamUp) * Math.sin(mDiamSrc));
            float z3 = (float) (30 * Math.sin(mDiamUp));

            float y2 = (float) (Math.cos(mDiamUp) * Math.cos(mDiamSrc));

            // The camera looks toward z = -5.2 from zoomLevel; the smaller bands add 0.2 or 0.4 to
            // its z.
            if (diamSize > 720) {
                MatrixHelper.setCamera(0, 0, zoomLevel, 0, 0, -5.2f, 0.0f, 1.0f, 0.0f);
            } else if (diamSize <= 720 && diamSize > 480) {
                MatrixHelper.setCamera(0, 0, zoomLevel + 0.2f, 0, 0, -5.2f, 0.0f, 1.0f, 0.0f);
            } else {
                MatrixHelper.setCamera(0, 0, zoomLevel + 0.4f, 0, 0, -5.2f, 0.0f, 1.0f, 0.0f);
            }

            //水平面放大极限逻辑判断
            if (sZoomThreshold == zoomLevel) {
                GLES20.glUniform1f(focusHandle, 0.8f);
            }

            //水平倾斜角旋转角度
            MatrixHelper.rotate(180 - (angleY / 2), 0, 1, 0);
            //竖直x轴旋转角度
            MatrixHelper.rotate(-angle, 1, 0, 0);

            //绕z轴旋转180度
            MatrixHelper.rotate(180, 0, 0, 1);
        }

        //为顶点着色器设置具体值
        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, MatrixHelper.getMvpMatrix(), 0);
        GLES20.glUniformMatrix4fv(mvMatrixHandle, 1, false, MatrixHelper.getMvMatrix(), 0);


        // Three floats per position and two per texture coordinate, tightly packed with stride 0,
        // matching the buffers built earlier.
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT,
                false, 0, vertexBuffer);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT,
                false, 0, texCoordBuffer);

        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glEnableVertexAttribArray(texCoordHandle);

        // Each sampler uniform receives its texture unit index (0, 1, 2), not the texture name.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, _0texture);
        GLES20.glUniform1i(texture0Handle, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, _1texture);
        GLES20.glUniform1i(texture1Handle, 1);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, _2texture);
        GLES20.glUniform1i(texture2Handle, 2);
        // vertexCount counts vertices, so 15000 draws 5000 triangles.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount);
    }


    /**
     * 纹理坐标的映射关系，与Y轴方向变化有关；
     * 矩阵从左下角开始向上走，走到头之后从最左侧重新向上移动,至于纹理坐标的关系，
     * 注意把整个广角视频的可见y范围对应着（要在程序中计算好对上，y需要适当压缩）0-1
     * テクスチャー座標の対応関係は、Y軸の変化と関係がある。
     * マトリックスは左下から上に向かって歩き、頂点に達してからは一番左から再び上に移動する。
     * テクスチャー座標の関係については、全視画像の可視範囲（y軸）は0～1に対応する（プログラムで計算してyを適切に圧縮する必要がある）。
     */
    public float[] createTexCoords(int rows, int columns) {

        //每个矩形包含６个纹理坐标
        float[] data = new float[rows * columns * 6 * 2];
        // Twelve floats per cell; u steps with j by 1/rows and v with i by 1/columns, so with 50
        // rows cell i = 1, j = 2 maps to u 0.04 to 0.06 and v 0.02 to 0.04.
        int counter = 0;
        float sizew = 1.0f / rows;
        float sizeh = 1.0f / columns;
        for (int i = 0; i < columns; i++) {
            for (int j = 0; j < rows; j++) {
                float px = j * sizew;
                float py = i * sizeh;
                // 1 2 3 4 5 6
                data[counter++] = px + sizew;
                data[counter++] = py + sizeh;

                data[counter++] = px + sizew;
                data[counter++] = py;

                data[counter++] = px;
                data[counter++] = py;

                data[counter++] = px;
                data[counter++] = py;

                data[counter++] = px;
                data[counter++] = py + sizeh;

                data[counter++] = px + sizew;
                data[counter++] = py + sizeh;


            }
        }

        return data;
    }

}
