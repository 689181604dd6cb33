package growing.ar_scanning;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The camera surface of the AR scanning screen; it holds the AR scene (HelloAR). The camera
 * picture and the tracking are drawn by the EasyAR engine; without it the surface stays black.
 */
public class GLView extends GLSurfaceView {

    private final HelloAR helloAR;

    public GLView(Context context, IDistinguishView distinguishView, GLTrackerClickListener clickListener,
                  GLTrackerUiListener uiListener) {
        super(context);
        helloAR = new HelloAR(context, clickListener, uiListener);
        setEGLContextClientVersion(2);
        setRenderer(new Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                GLES20.glClearColor(0f, 0f, 0f, 1f);
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                GLES20.glViewport(0, 0, width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            }
        });
    }

    public HelloAR getHelloAR() {
        return helloAR;
    }
}
