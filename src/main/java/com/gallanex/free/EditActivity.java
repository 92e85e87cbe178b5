/*
 * Shows a list of eleven voice effects, lets the user preview one on the recording, and passes the
 * chosen one on. The activity owns one Effects engine, created in onCreate and stopped before
 * leaving by Back, by OK or on destroy. ListAdapter keeps two flags per row, playing and played at
 * least once. Clicks update those flags and call the engine, and each click redraws the list from
 * the flags. A TaskPlay per preview waits off the main thread until playback ends, then clears the
 * row's playing flag.
 */
package com.gallanex.free;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Actividad encargada de mostrar la lista de efectos y aplicarlos mediante el modulo fmod a las grabaciones de audio, 
 * ademas permite volver a la pantalla de grabacion.
 */
public class EditActivity extends Anuncios {

	ListView lstTones;

	// Modulo Fmod sentencias c++.
	Effects mEffects;

	boolean mApplyReverse;
	int mApplyEffect;
	
	// ---------------------------------------------------------------------------------------------

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit);

		// Inicializar el listview.
		this.lstTones = (ListView) findViewById(R.id.lstTones);
		ListAdapter mAdapter = new ListAdapter(EditActivity.this);
		this.lstTones.setAdapter(mAdapter);
		
		// Inicializando efectos de audio.
		this.Anuncio();
		// A new activity instance starts with no engine, so this creates one, and the Effects
		// constructor starts it.
		if (mEffects == null) {
			mEffects = new Effects();
		}else if (mEffects.getEstado() == Effects.Estado.STOP) {
			mEffects.startEffects();
		}
	}

	@Override
	protected void onDestroy() {
		// A rotation or the system may destroy the screen without Back or OK, which stop the engine.
		if (mEffects != null && mEffects.getEstado() == Effects.Estado.START) {
			mEffects.stopEffects();
		}
		super.onDestroy();
	}

	// ---------------------------------------------------------------------------------------------
	
	@Override
	public void onBackPressed() {

		// Clearing the field after stopping makes onDestroy skip a second stop.
		if (mEffects.getEstado() == Effects.Estado.START) {
			mEffects.stopEffects();
			mEffects = null;
		}
		
		Intent mIntent = new Intent(EditActivity.this,
				StartRecordingActivity.class);
		startActivity(mIntent);
		finish();
		
		super.onBackPressed();
	}
	
	//----------------------------------ADAPTERS-------------------------------------------
	
	public class ListAdapter extends BaseAdapter implements View.OnClickListener {
		
		private Context mContext;
		private ArrayList<String> mList;
		private TaskPlay mTask;
		
		/**
		 * Row of the last clicked button, read back from the tag getView put on it.
		 */
		private int mPosActual;
		/**
		 * One flag per row, indexed by list position, true while that row's preview plays;
		 * starting a preview clears all the others, so at most one is true.
		 */
		private ArrayList<Boolean> mStatusPlay;
		/**
		 * Set once a row has been previewed and never reset, so OK stays enabled for every row
		 * already played on this screen.
		 */
		private ArrayList<Boolean> mStatusOk;

		public ListAdapter(Context pContext) {
			this.mContext = pContext;
			rellenarLista();
		}

		public int getCount() {
			return mList.size();
		}

		public Object getItem(int posicion) {
			return posicion;
		}

		public long getItemId(int posicion) {
			return posicion;
		}

		/**
		 * Rows are recycled: a new view caches its children in a ViewHolder tag, a reused one
		 * reads them back, and every field is then reset from the current position so nothing
		 * carries over from the row it showed before.
		 */
		public View getView(final int posicion, View pConvertView, ViewGroup pPadre) {

			// Inicializando variables
			View v = pConvertView;
			ViewHolder mHolder;

			// Cargamos el contenedor del listview.
			if (v == null) {
				// Creamos la vista.
				LayoutInflater mInflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = mInflater.inflate(R.layout.list_view_item, null);

				// Creamos el viewHolder
				mHolder = new ViewHolder();
				mHolder.mBar = (RelativeLayout) v.findViewById(R.id.imgBarraItem);
				mHolder.mTxtItem = (TextView) v.findViewById(R.id.txtItem);
				mHolder.mBtnPlay = (ImageView) v.findViewById(R.id.btnPlayItem);
				mHolder.mBtnOk = (ImageView) v.findViewById(R.id.btnOkItem);

				// Asignamos al view item el viewholder.
				v.setTag(mHolder);
			} else {
				// Cargamos el viewholder que tiene el item.
				mHolder = (ViewHolder) v.getTag();
			}

			// ---------------------------------ASIGNACION
			// DE LOS RECURSOS DE VISTA------------------------------------------------------
			
			// --barra--
			int num = posicion;
			// Picks one of six bar drawables by position modulo 6. Position 10 gives c = 1 and num
			// = 4, so b_5; position 6 skips this branch but num % 6 == 0 gives 0, so b_1; position
			// 5 stays 5, so b_6.
			if(num > 6){
				int c = num / 6;
				num = posicion - (c * 6);
			}
			
			if(num % 6 == 0){
				num=0;
			}
			
			mHolder.mBar.setBackgroundResource(getResources().getIdentifier("b_"+(num+1), "drawable", getPackageName()));

			// -- textView--
			mHolder.mTxtItem.setText(this.mList.get(posicion).toUpperCase());

			// -- imagenes botones --
			if (mStatusPlay.get(posicion) == false) {
				mHolder.mBtnPlay.setImageDrawable(getResources().getDrawable(R.drawable.play));
			}else {
				mHolder.mBtnPlay.setImageDrawable(getResources().getDrawable(R.drawable.pause));
			}
			
			if (mStatusOk.get(posicion) == false) {
				mHolder.mBtnOk.setImageDrawable(getResources().getDrawable(R.drawable.ok_off));
			}else {
				mHolder.mBtnOk.setImageDrawable(getResources().getDrawable(R.drawable.ok_on));
			}

			// ---------------------------------OBTENCION DE
			// CLICK--------------------------------------------------------------
			mHolder.mBtnPlay.setTag(posicion);
			// Both buttons carry the row position in their tag, because one listener serves every
			// button and reads the row back from it.
			mHolder.mBtnOk.setTag(posicion);
			mHolder.mBtnPlay.setOnClickListener(this);
			mHolder.mBtnOk.setOnClickListener(this);

			// -----------------------------ESTABLECER TRANSPARENCIA DE LA
			// SELECCION TOTAL DEL ITEM------------------------------------
			v.setBackgroundResource(android.R.color.transparent);

			return v;
		}

		/**
		 * The view id tells the two buttons apart. The row's play flag decides between starting
		 * and pausing, and its OK flag decides between opening OptionsActivity and showing a hint.
		 */
		public void onClick(View v) {

			ImageView ivBoton = (ImageView) v;
			mPosActual = Integer.parseInt(ivBoton.getTag().toString());

			// --------------------------------------------------------------------------------------------------
			if (mStatusPlay.get(mPosActual) == false) { // Reproducir.

				if (ivBoton.getId() == R.id.btnPlayItem) {

					// Clearing every play flag also ends the TaskPlay of any other row, since its
					// loop watches that row's flag.
					for (int pos = 0; pos < mStatusPlay.size(); pos++) {
						mStatusPlay.set(pos, false);
					}

					// The OK button of the same row is reached through the button's grandparent,
					// so this depends on how the row layout is nested.
					RelativeLayout contenedorItem = (RelativeLayout) v.getParent().getParent();
					ImageView vOk = (ImageView) contenedorItem.findViewById(R.id.btnOkItem);
					ivBoton.setImageDrawable(getResources().getDrawable(R.drawable.pause));
					vOk.setImageDrawable(getResources().getDrawable(R.drawable.ok_on));

					mStatusPlay.set(mPosActual, true);
					mStatusOk.set(mPosActual, true);
					
					// Rows 0, 9 and 10 (Reverse, Drunk, Minion) clear effects and start the sound
					// before applying the effect, since those effect methods do not clear effects
					// themselves; other rows apply first and then play.
					if (mPosActual == 0 || mPosActual == 9 || mPosActual == 10) {
						if (mStatusPlay.get(mPosActual) == true) {
							mEffects.cRemoveEffects();
							mEffects.cPlaySound();
							mEffects.applyEffects(mPosActual);
						}else{
							mEffects.cStop();
							mEffects.applyEffects(-1);
						}
						
					} else {
						if (mStatusPlay.get(mPosActual) == true) {
							mEffects.applyEffects(mPosActual);
							mEffects.cPlaySound();
						}else{
							mEffects.applyEffects(-1);
							mEffects.cStop();
							
						}
					 }
					
					mTask = new TaskPlay();
					mTask.execute(mPosActual);

				}
			} else { // Pausar
				// Pausing stops the sound; the row's TaskPlay then sees the flag false and ends.
				if (ivBoton.getId() == R.id.btnPlayItem) {

					ivBoton.setImageDrawable(getResources().getDrawable(R.drawable.play));
					mStatusPlay.set(mPosActual, false);
					mEffects.cStop();
				}
			}

			// --------------------------------------------------------------------------------------------------
			if (mStatusOk.get(mPosActual) == true) {
				// Only an OK click on a previewed row gets here. The engine is stopped and dropped
				// before OptionsActivity, which builds its own engine, is started with the row
				// position as the effect number.
				if (ivBoton.getId() == R.id.btnOkItem) {
					
					if (mEffects.getEstado() == Effects.Estado.START) {
						mEffects.stopEffects();
						mEffects = null;
					}
					
					Intent mIntent = new Intent(EditActivity.this, OptionsActivity.class);
					mIntent.putExtra("posicionEfecto", mPosActual);
					startActivity(mIntent);
					finish();

				}
			} else {
				if (ivBoton.getId() == R.id.btnOkItem) {
					Toast.makeText(this.mContext, "First , Play audio", Toast.LENGTH_SHORT).show();
				}
			}
			
			// --------------------------------------------------------------------------------------------------
			EditActivity.this.lstTones.invalidateViews();
		}

		// ------------METODOS PRIVADOS------------------------
		private void rellenarLista() {

			// A name's index is the effect number that Effects.applyEffects and OptionsActivity
			// receive, so adding or reordering names must match that switch.
			mList = new ArrayList<String>();
			mList.add("Reverse");
			mList.add("Helium");
			mList.add("Hexafluoride");
			mList.add("Cave");
			mList.add("Robot");
			mList.add("Alien");
			mList.add("Smurf");
			mList.add("Old-Radio");
			mList.add("Only Vocals");
			mList.add("Drunk");
			mList.add("Minion");

			// -------booleanos--------
			mStatusPlay = new ArrayList<Boolean>();
			mStatusOk = new ArrayList<Boolean>();
			for (String s : mList) {
				mStatusPlay.add(false);
				mStatusOk.add(false);
			}
		}

		// ----------CLASES
		// INTERNAS----------------------------------------------------------
		private class ViewHolder {
			private RelativeLayout mBar;
			private TextView mTxtItem;
			private ImageView mBtnPlay;
			private ImageView mBtnOk;
		}
		
		private class TaskPlay extends AsyncTask<Integer, Void, Integer>{

			// OK and back drop mEffects once stopped, so the task keeps the engine it was started with.
			private final Effects mEfectos = mEffects;

			@Override
			protected Integer doInBackground(Integer...params) {
				// Busy-waits until the sound stops or the row's flag is cleared by a pause or by
				// another row starting.
				while (mEfectos.cIsPlayingSound() && mStatusPlay.get(params[0])==true) {
					// esperando a que termine la reproduccion.
				}
				return params[0];
			}

			@Override
			protected void onPostExecute(Integer result) {
				mStatusPlay.set(result, false);
				EditActivity.this.lstTones.invalidateViews();
				super.onPostExecute(result);
			}
		}

	}
}
