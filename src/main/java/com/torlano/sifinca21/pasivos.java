/*
 * Screen for recording a debt and inserting it into the user's own pasivos table in the local
 * SQLite database. A click on the due-date field calls controller120 and keeps its return in
 * fecha_pp. onClick offers a separate date picker that writes a year, month and day digit string
 * into the same field. The save handler parses the entries, rejects the placeholder debt type and
 * stores the same fixed fechapago value for every debt. Any parse failure shows one completion
 * alert.
 */
package com.torlano.sifinca21;

import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.Calendar;

public class pasivos extends MainActivity {

    /**
     * The save handler reads this due-date field directly, and both date paths write to it.
     */
    EditText fecha_plazo_pago;
    int fecha_pp=0;
    /**
     * Today's date, refreshed on each onClick to preset the picker.
     */
    private int mYear, mMonth, mDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pasivos);

        fecha_plazo_pago =findViewById(R.id.fecha_plazo_pago);
        fecha_plazo_pago.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pasivos.this is needed because a plain this here would refer to the anonymous
                // listener.
                fecha_pp=controller120(pasivos.this,1, fecha_plazo_pago);
            }
        });
        setTitle(R.string.titulo_pasivos);
        Bundle extras = getIntent().getExtras();
        // id_usuario is an inherited field; a launch without extras throws here.
        id_usuario=extras.getString("id_usuario");
    }

    /**
     * Parses every input before checking the debt type, so an empty or non-numeric amount or due
     * date reaches the outer catch and its generic alert first. The inner catch covers only the
     * insert.
     */
    public void controller700(View view){
        try {
            Spinner tipo_pasivo_s = findViewById(R.id.spinner_tipo_pasivo);
            String tipo_pasivo = tipo_pasivo_s.getSelectedItem().toString();
            EditText descripcion_tv = findViewById(R.id.descripcion_pasivo);
            String descripcion = descripcion_tv.getText().toString();
            EditText monto_tv = findViewById(R.id.monto_deuda);
            double monto = Double.parseDouble(monto_tv.getText().toString());
            int fecha_plazo = Integer.parseInt(fecha_plazo_pago.getText().toString());
            int fecha_pago = 11111111;

            ContentValues valores = new ContentValues();
            valores.put("tipopasivo", tipo_pasivo);
            valores.put("descripcion", descripcion);
            valores.put("monto", monto);
            valores.put("fechaplazo", fecha_plazo);
            valores.put("fechapago", fecha_pago);

            // Compared by exact text with the spinner's placeholder entry; a match stops the
            // insert.
            if(tipo_pasivo.equals("Seleccionar tipo de deuda.")){
                alerta("Por favor selecciona el tipo de deuda.",null,0,this);
            }else {
                try {
                    SQLiteDatabase sifinca_bd = openOrCreateDatabase("sifincabd", MODE_PRIVATE, null);
                    // The table name is the prefix plus the user id, giving one table per user.
                    String solicitud_sql = "pasivos" + id_usuario;
                    sifinca_bd.insertOrThrow(solicitud_sql, null, valores);
                    sifinca_bd.close();
                    Intent intent = new Intent(this, pantallaprincipal.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    alerta("El pasivo ha sido registrado.", intent, 1, this);
                } catch (Exception e) {
                    alerta("Error al guardar datos del pasivo.", null, 0, this);
                }
            }


        }
        catch (Exception e){
            alerta("Verificación no exitosa. Por favor completar todos los campos.",null,0,this);
        }
    }

    public void controller701(View view){
        Intent intent = new Intent(this, consulta_pasivos.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle extras  = new Bundle();
        extras.putString("id_usuario",id_usuario);
        intent.putExtras(extras);
        startActivity(intent);
    }

    /**
     * The picker writes its result straight into fecha_plazo_pago rather than into the clicked
     * view.
     */
    public void onClick(View v){

        try {
            /**
             * Se define el objeto tipo Calendar con la fecha actual
             */
            final Calendar c = Calendar.getInstance();

            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    // Month is zero-based, so indexes below 9 get a leading zero, and days below
                    // 10 get one too. For example, month index 10 with day 3 gives the year
                    // followed by 1103.
                    if(month<9){
                        String mes = "0"+String.valueOf(month+1);
                        String fecha = String.valueOf(year)+mes;
                        if(dayOfMonth<10){
                            String dia = "0"+dayOfMonth;
                            fecha = fecha+dia;
                            fecha_plazo_pago.setText(fecha);
                        }
                        else{
                            fecha = fecha+dayOfMonth;
                            fecha_plazo_pago.setText(fecha);
                        }
                    }else {
                        if(dayOfMonth<10){
                            String mes = String.valueOf(month+1);
                            String dia = "0"+dayOfMonth;
                            String fecha =String.valueOf(year)+mes+dia;
                            fecha_plazo_pago.setText(fecha);
                        }
                        else{
                            String fecha =String.valueOf(year)+String.valueOf(month+1)+dayOfMonth;
                            fecha_plazo_pago.setText(fecha);
                        }
                    }
                }
            }, mYear,mMonth,mDay);
            dpd.show();
        }
        catch (Exception e){

        }
    }

}
