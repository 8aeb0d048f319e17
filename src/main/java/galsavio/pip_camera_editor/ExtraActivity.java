/*
 * Shows a created file to the user. It reads an index from the launching intent and has the media
 * scanner index CreationDisplay.createdFiles at that index. When the scan reports a content URI,
 * it starts a viewer with request code 2 and finishes once that viewer returns. Pressing back
 * instead starts PhotoPipeActivity and finishes.
 */
package galsavio.pip_camera_editor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import java.io.File;

public class ExtraActivity extends Activity {
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2)
		{
			finish();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.extra);
		Bundle extras = getIntent().getExtras();
		// A missing id key yields 0, which selects the first created file.
		int id = extras.getInt("id");
		
		//Scan file
		new MediaScanClient(this, CreationDisplay.createdFiles[id]);
	}
	
	//Scan the created file, then open it for viewing
	public class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient
	{
		private MediaScannerConnection scanner;
		private File                   file;
		
		/**
		 * Connecting is asynchronous, so the scan starts only in onMediaScannerConnected.
		 */
		public MediaScanClient(Context context, File file)
		{
			this.file = file;
			scanner = new MediaScannerConnection(context, this);
			scanner.connect();
		}
		
		@Override
		public void onMediaScannerConnected()
		{
			scanner.scanFile(file.getAbsolutePath(), null);
		}
		
		/**
		 * Receives the content URI of the scanned file; the connection is closed only after the
		 * viewer has been launched.
		 */
		@Override
		public void onScanCompleted(String path, Uri uri)
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(uri);
			startActivityForResult(intent, 2);
			scanner.disconnect();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			Intent editor = new Intent(ExtraActivity.this, PhotoPipeActivity.class);
			startActivity(editor);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
