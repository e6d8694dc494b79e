/*
 * Sends one text message and blocks until the system reports the outcome. prepare registers a
 * one-shot receiver for an action unique to this send, then asks SmsManager to send with a
 * PendingIntent that broadcasts that action. The receiver stores the result code as the tag,
 * unregisters itself and ends the wait.
 */
package fr.pcsoft.wdjava.framework.sms;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

import java.util.concurrent.atomic.AtomicInteger;

import fr.pcsoft.wdjava.conversion.BlockingOperation;
import fr.pcsoft.wdjava.framework.ihm.activite.ActivityHolder;

/**
 * Envoi d'un SMS. La tâche se termine quand le système rend le résultat de l'envoi, qu'elle garde comme tag :
 * -1 (Activity.RESULT_OK) si le message est parti, sinon le code d'erreur de {@link SmsManager}.
 */
final class SmsSendTask extends BlockingOperation
{
	// Action du compte rendu d'envoi, propre à cette classe
	private static final String ACTION_ENVOI = SmsSendTask.class.getName();
	// Numéro d'envoi, pour distinguer les comptes rendus des envois simultanés
	private static final AtomicInteger compteurEnvois = new AtomicInteger();

	private final String numero;
	private final String message;

	SmsSendTask(String numero, String message)
	{
		this.numero = numero;
		this.message = message;
	}

	@Override
	protected void prepare()
	{
		final Context contexte = ActivityHolder.getCurrentActivity().getApplicationContext();
		// Le receveur est enregistré avant l'envoi pour ne pas manquer le compte rendu
		BroadcastReceiver receveur = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				contexte.unregisterReceiver(this);
				setTag(Integer.valueOf(getResultCode()));
				SmsSendTask.this.notifyDone();
			}
		};
		// The counter makes each action distinct, for example the class name followed by .3.
		// PendingIntents with the same request code 0 are therefore not merged, and each report
		// reaches its own receiver.
		final String action = ACTION_ENVOI + "." + compteurEnvois.incrementAndGet();
		contexte.registerReceiver(receveur, new IntentFilter(action));
		// setPackage limits the report broadcast to this application.
		Intent compteRendu = new Intent(action).setPackage(contexte.getPackageName());
		PendingIntent envoi = PendingIntent.getBroadcast(contexte, 0, compteRendu, PendingIntent.FLAG_IMMUTABLE);
		try
		{
			SmsManager.getDefault().sendTextMessage(numero, null, message, envoi, null);
		}
		catch (RuntimeException e)
		{
			// If sending throws, no report will come, so the receiver is removed before the
			// exception is passed on.
			contexte.unregisterReceiver(receveur);
			throw e;
		}
	}
}
