/*
 * Drives a camera control of the program's window through WDAPIMedia: preview, photo and video
 * capture, stop, and parameter reads. A Robolectric shadow gives SurfaceView a holder whose frame
 * follows the view's size, as it does on a device. Before each test the control is initialised and
 * added to the window, and the test waits with Programme.attendre. After each test the preview is
 * stopped, so every test starts from a stopped camera.
 */
package fr.pcsoft.wdjava.framework.ihm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.fendenex.android_explorer.Programme;

import fr.pcsoft.wdjava.api.WDOBJ.WDAPIMedia;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.projet.WDAppelContexte;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * A camera control of the started window: its preview is shown, captured from and stopped through the media
 * functions, and the camera's parameters are read.
 */
@RunWith( RobolectricTestRunner.class )
@Config( shadows = WDChampCameraTest.SurfaceALaTailleDeLaVue.class )
public class WDChampCameraTest
{
    /**
     * The device's surface: Robolectric's surface has no frame, a real one is as large as its view.
     */
    @Implements( SurfaceView.class )
    public static class SurfaceALaTailleDeLaVue extends ShadowSurfaceView
    {
        @RealObject
        private SurfaceView vue;

        /**
         * One holder per shadowed view is returned on every getHolder call, so all callers share
         * it.
         */
        private final FakeSurfaceHolder surface = new FakeSurfaceHolder()
        {
            @Override
            public Rect getSurfaceFrame( )
            {
                // The frame is computed at each call from the view's current size, so it shows the
                // size the view gets after layout.
                return new Rect( 0, 0, vue.getWidth(), vue.getHeight() );
            }
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder( )
        {
            return surface;
        }
    }

    // a camera control as the generated code declares it
    private static class GWDCAM_Camera extends WDChampCamera
    {
        /**
         * These are the values the generated code gives: name, position 0,60, size 160 by 120,
         * visible.
         */
        @Override
        public void initialiserObjet( )
        {
            super.initialiserObjet();
            setNom( "CAM_Camera" );
            setPositionInitiale( 0, 60 );
            setTailleInitiale( 160, 120 );
            setVisibleInitial( true );
        }

        /**
         * The override has an empty body, so the control's own activerEcoute is not run.
         */
        @Override
        public void activerEcoute( )
        {
        }
    }

    @Rule
    public TemporaryFolder dossier = new TemporaryFolder();

    private GWDCAM_Camera camera;

    @Before
    public void demarrer( )
    {
        Programme.demarrer();
        camera = new GWDCAM_Camera();
        camera.initialiserObjet();
        ( (WDFenetre) Programme.fenetre() ).ajouterChampOuvert( "CAM_Camera", camera );
        Programme.attendre();
    }

    @After
    public void liberer( )
    {
        // This runs even when an assertion fails midway, so the preview never stays on into the
        // next test.
        WDAPIMedia.videoArrete( camera );
    }

    // the preview shows, a photo is taken and the preview goes on, a video is recorded, the preview stops
    @Test
    public void apercuPhotoVideoEtArret( ) throws Exception
    {
        // videoEtat reads 1 while the preview runs and 0 once it is stopped.
        assertTrue( WDAPIMedia.videoAffiche( camera ).getBoolean() );
        assertEquals( 1, WDAPIMedia.videoEtat( camera ).getInt() );

        File photo = new File( dossier.getRoot(), "photos/photo.jpg" );
        // The test never creates the "photos" folder, so the capture has to create it. The state
        // stays 1 afterwards, so the preview keeps running.
        assertTrue( WDAPIMedia.videoCapture( camera, photo.getPath(), 2 ).getBoolean() );
        assertTrue( photo.exists() );
        assertEquals( 1, WDAPIMedia.videoEtat( camera ).getInt() );

        File video = new File( dossier.getRoot(), "video.mp4" );
        // Without the third argument the call records a video to the given path, and the preview
        // still runs.
        assertTrue( WDAPIMedia.videoCapture( camera, video.getPath() ).getBoolean() );
        assertTrue( video.exists() );
        assertEquals( 1, WDAPIMedia.videoEtat( camera ).getInt() );

        WDAPIMedia.videoArrete( camera, 1 );
        assertEquals( 0, WDAPIMedia.videoEtat( camera ).getInt() );
        // The error check runs once at the end, so it covers every media call made in the test.
        assertFalse( WDAppelContexte.getContexte().isErreurDetectee( true ) );
    }

    // a parameter is read from the camera as it gives it
    @Test
    public void parametreDeLaCamera( )
    {
        // No preview is started here: the values are read back as strings, as the camera reports
        // them.
        assertEquals( "auto", WDAPIMedia.videoParametre( "focus-mode" ).getString() );
        assertEquals( "30", WDAPIMedia.videoParametre( "preview-frame-rate" ).getString() );
    }
}
