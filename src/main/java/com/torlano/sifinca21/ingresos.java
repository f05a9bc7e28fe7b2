/*
 * Records an income entry for the current user: the quantity and unit-price fields recompute the
 * total as they change, and controller300 checks every field and inserts one row into that user's
 * ingresos table in the local SQLite database. Date fields are filled from date pickers as a year
 * followed by a two-digit month and day, and controller300 stores that text as an integer.
 * id_usuario comes from the launching intent; it names the table and is passed on to the income
 * query screen that controller301 opens.
 */
package com.torlano.sifinca21;

import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Calendar;

public class ingresos extends pantallaprincipal implements TextWatcher{

    /**
     * The picker's start date, refreshed from the current date each time onClick opens a dialog.
     */
    private int mYear, mMonth, mDay;
    EditText fecha_ingreso;
    EditText fecha_consulta_ingresos;

    EditText v_unitario_ingreso;
    EditText cantidad_ingreso;
    EditText v_total_ingreso;

    /**
     * Per-user suffix of the table name, set in onCreate from the intent extras.
     */
    String id_usuario="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ingresos);

        v_unitario_ingreso=findViewById(R.id.v_unitario_ingreso);
        // Both inputs notify this activity, so editing either one recomputes the total. The total
        // field has no watcher, so writing to it does not trigger onTextChanged again.
        v_unitario_ingreso.addTextChangedListener(this);
        cantidad_ingreso=findViewById(R.id.cantidad_ingreso);
        cantidad_ingreso.addTextChangedListener(this);
        v_total_ingreso=findViewById(R.id.v_total_ingreso);

        setTitle(R.string.titulo_ingresos);
        Bundle extras=getIntent().getExtras();
        // getExtras returns null when the intent carries no extras, so this screen must be
        // launched with an id_usuario extra.
        id_usuario=extras.getString("id_usuario");
    }

    /**
     * Any parse failure, such as an empty or non-numeric field, jumps to the outer catch and shows
     * the fill-all-fields message before the database is touched; only database errors reach the
     * inner catch.
     */
    public void controller300(View vista)
    {try{
        EditText et_cantidad_ingreso=findViewById(R.id.cantidad_ingreso);
        double cantidad_ingreso=Double.parseDouble(et_cantidad_ingreso.getText().toString());
        EditText et_v_unitario_ingreso=findViewById(R.id.v_unitario_ingreso);
        double v_unitario_ingreso=Double.parseDouble(et_v_unitario_ingreso.getText().toString());
        EditText et_v_total_ingreso=findViewById(R.id.v_total_ingreso);
        // Unlike the other numbers, which are parsed as typed, the displayed total goes through
        // formatearNumero with mode 2 before parsing.
        double v_total_ingreso=Double.parseDouble(formatearNumero(0D,2,et_v_total_ingreso.getText().toString()));
        EditText et_descripcion_ingreso=findViewById(R.id.descripcion_ingreso);
        String descripcion_ingreso=et_descripcion_ingreso.getText().toString();
        EditText et_fecha_ingreso=findViewById(R.id.fecha_ingreso);
        // The date text is stored as one integer, so a picked date with month index 2 and day 5
        // becomes the year followed by 0305.
        int fecha_ingreso=Integer.parseInt(et_fecha_ingreso.getText().toString());

        ContentValues valores = new ContentValues();
        valores.put("descripcion" , descripcion_ingreso);
        valores.put("cantidad" , cantidad_ingreso);
        valores.put("vunitario" , v_unitario_ingreso);
        valores.put("vtotal" , v_total_ingreso);
        valores.put("fecha" , fecha_ingreso);

        try{
            SQLiteDatabase sifinca_bd= openOrCreateDatabase("sifincabd" ,MODE_PRIVATE,null);
            // Each user has a separate table named ingresos followed by id_usuario; this variable
            // holds that table name, not an SQL statement.
            String solicitud_sql="ingresos"+id_usuario;
            // insertOrThrow throws on a rejected row, so the catch below reports it.
            sifinca_bd.insertOrThrow( solicitud_sql , null , valores );
            sifinca_bd.close();
            Intent cambio = new Intent(this,pantallaprincipal.class);
            // CLEAR_TOP together with SINGLE_TOP returns to an existing pantallaprincipal instance
            // instead of stacking a new one, removing the activities above it.
            cambio.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
            alerta("Datos guardados.",cambio,1,this);
        }catch(Exception error){
             alerta("Error al guardar datos de ingreso.",null,0,this);
        }
    }catch(Exception error){
        alerta("Verificación no exitosa. Por favor completar todos los campos.",null,0,this);
    }
    }

    /**
     * Opens the income query screen and forwards id_usuario in its extras; if the screen fails to
     * start, the error is ignored.
     */
    public void controller301 (View vista){
        try{
            Intent cambio = new Intent(this,consulta_ingresos.class);
            cambio.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Bundle extras=new Bundle();
            extras.putString("id_usuario",id_usuario);
            cambio.putExtras(extras);
            startActivity(cambio);
        }
        catch(Exception error){}
    }

    /**
     * The cast sits outside the try, so only EditText views may be wired to this handler. Each
     * date field opens a picker that starts at today and writes the chosen date back into that
     * same field.
     */
    public void onClick (View view){
        EditText view_o_c = (EditText) view;
        try{
            if (view_o_c.equals(fecha_ingreso)){
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonthnew) {
                        // monthOfYear is zero-based, so indices below 9 are months 1 to 9 and need
                        // a leading zero; days below 10 are padded too. Month index 10 with day 7
                        // gives the year followed by 1107.
                        if (monthOfYear < 9) {

                            String mes = "0" + String.valueOf(monthOfYear + 1);
                            String fecha_s = String.valueOf(year) + mes;
                            if (dayOfMonthnew < 10) {
                                String dia = "0" + dayOfMonthnew;
                                fecha_s = fecha_s + dia;
                                fecha_ingreso.setText(fecha_s);
                            } else {
                                fecha_s = fecha_s + dayOfMonthnew;
                                fecha_ingreso.setText(fecha_s);
                            }
                        } else {
                            if (dayOfMonthnew < 10) {
                                String mes = String.valueOf(monthOfYear + 1);
                                String dia = "0" + dayOfMonthnew;
                                String fecha_s = String.valueOf(year) + mes + dia;
                                fecha_ingreso.setText(fecha_s);
                            } else {
                                String fecha_s = String.valueOf(year) + String.valueOf(monthOfYear + 1) + dayOfMonthnew;
                                fecha_ingreso.setText(fecha_s);
                            }
                        }
                    }
                }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }

            if (view_o_c.equals(fecha_consulta_ingresos)){
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonthnew) {
                        // Same formatting as above, but the result goes into the query date field.
                        if (monthOfYear < 9) {

                        String mes = "0" + String.valueOf(monthOfYear + 1);
                        String fecha_s = String.valueOf(year) + mes;
                            if (dayOfMonthnew < 10) {
                                String dia = "0" + dayOfMonthnew;
                                fecha_s = fecha_s + dia;
                                fecha_consulta_ingresos.setText(fecha_s);
                            } else {
                                fecha_s = fecha_s + dayOfMonthnew;
                                fecha_consulta_ingresos.setText(fecha_s);
                            }
                        } else {
                            if (dayOfMonthnew < 10) {
                                String mes = String.valueOf(monthOfYear + 1);
                                String dia = "0" + dayOfMonthnew;
                                String fecha_s = String.valueOf(year) + mes + dia;
                                fecha_consulta_ingresos.setText(fecha_s);
                            } else {
                                String fecha_s = String.valueOf(year) + String.valueOf(monthOfYear + 1) + dayOfMonthnew;
                                fecha_consulta_ingresos.setText(fecha_s);
                            }
                        }
                    }
                }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        }catch (Exception error){}
    }

    /**
     * Runs after edits in either watched field. It looks up the quantity field again, multiplies
     * quantity by unit price and writes the result through formatearNumero with mode 1; for
     * example, 3 and 2.5 give 7.5 before formatting. If either field is empty or not a number, the
     * parse throws and the old total stays.
     */
    public void onTextChanged (CharSequence s, int start, int before, int count){
        try{
            cantidad_ingreso=findViewById(R.id.cantidad_ingreso);
            double v_total_ingreso_d=Double.parseDouble(cantidad_ingreso.getText().toString())*Double.parseDouble(v_unitario_ingreso.getText().toString());
            v_total_ingreso.setText(formatearNumero(v_total_ingreso_d,1,""));
        }catch (Exception error){

        }
    }
    /**
     * Required by TextWatcher; only onTextChanged does any work.
     */
    public void afterTextChanged(Editable s){}
    public void beforeTextChanged (CharSequence s, int start, int count, int after){}

    /**
     * Shared date handler for any clickable date field. The picker starts at today, and the
     * listener writes the formatted date into the EditText with the clicked view's id, so one
     * method serves several fields. view is final because the anonymous listener captures it.
     */
    public void controller102 (final View view){
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker calendario, int year, int monthOfYear, int dayOfMonthnew) {
                String fecha_s;
                        // Builds the same padded year, month and day string as onClick; the month
                        // test uses the zero-based index.
                        if(monthOfYear<9){

                        String mes="0"+String.valueOf(monthOfYear+1);
                        fecha_s=String.valueOf(year)+mes;
                        if(dayOfMonthnew<10) {
                            String dia = "0" + dayOfMonthnew;
                            fecha_s = fecha_s + dia;
                        }else{
                            fecha_s=fecha_s+dayOfMonthnew;
                        }
                        }else{
                            if(dayOfMonthnew<10) {
                            String mes=String.valueOf(monthOfYear+1);
                            String dia = "0" + dayOfMonthnew;
                            fecha_s = String.valueOf(year) + mes +dia ;
                            }else{
                                fecha_s = String.valueOf(year) + String.valueOf(monthOfYear+1) + dayOfMonthnew;
                            }
                        }
                EditText fecha_et =findViewById(view.getId());
                fecha_et.setText(fecha_s);
            }
        }, year, month, day);
        datePickerDialog.show();
    }

}
