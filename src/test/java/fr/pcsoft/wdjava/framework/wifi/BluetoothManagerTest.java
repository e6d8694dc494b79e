package fr.pcsoft.wdjava.framework.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.fendenex.android_explorer.Programme;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;

/**
 * A1: the Bluetooth jobs on Robolectric's adapter, through the manager that the Bluetooth functions call. (The
 * functions' class itself cannot load, see the README.)
 */
@RunWith( RobolectricTestRunner.class )
public class BluetoothManagerTest
{
    @Test
    public void etatActivationVisibiliteEtPeripheriquesAppaires( )
    {
        Activity activite = Programme.demarrer();
        ShadowBluetoothAdapter adaptateur = shadowOf( BluetoothAdapter.getDefaultAdapter() );
        adaptateur.setEnabled( false );
        assertEquals( 4, BluetoothManager.getState() );
        assertEquals( 1, BluetoothManager.activate( true ) );

        assertTrue( BluetoothManager.changeVisibility( true, 300 ) );
        Intent demande = shadowOf( activite ).getNextStartedActivity();
        assertEquals( BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, demande.getAction() );
        assertEquals( 300, demande.getIntExtra( BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0 ) );
        adaptateur.setScanMode( BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE );
        assertTrue( BluetoothManager.isVisible() );

        BluetoothDevice casque = ShadowBluetoothDevice.newInstance( "00:11:22:33:44:55" );
        shadowOf( casque ).setName( "Casque" );
        adaptateur.setBondedDevices( Collections.singleton( casque ) );
        assertEquals( "00:11:22:33:44:55\tCasque", BluetoothManager.listDevices( false, 240, 10 ) );
        assertEquals( "Casque\t00:11:22:33:44:55", BluetoothManager.getDeviceInfo( 3, 1 ) );
    }
}
