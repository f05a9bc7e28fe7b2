/*
 * Screen for entering one inventory item and saving it as a row in the signed-in user's own
 * inventory table in the local SQLite database. When the quantity or unit-value field changes,
 * onTextChanged recomputes the total field from their product. The save handler runs the
 * field-by-field check, parses the entries, inserts them and shows a confirmation that carries an
 * intent back to the main screen. A date picker fills the date field with a year, month and day
 * digit string, which the save handler later parses as an int. The user id arrives as an intent
 * extra and is kept in the id_usuario field inherited from pantallaprincipal.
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
import android.widget.Spinner;

import java.util.Calendar;

public class inventario extends pantallaprincipal implements TextWatcher {

    /**
     * These are the two inputs whose product forms the total; in onCreate both register this
     * activity as their TextWatcher.
     */
    EditText v_unitario_elemento_inventario, v_cantidad_elemento_inventario;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate already sets the main-screen layout and reads the extras into id_usuario
        // and clave_usuario. The layout is replaced right after, and id_usuario is read again
        // below, where a missing extras bundle throws instead of being ignored.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventario);
        v_unitario_elemento_inventario=findViewById(R.id.v_unitario_elemento_inventario);
        v_unitario_elemento_inventario.addTextChangedListener(this);
        v_cantidad_elemento_inventario=findViewById(R.id.cantidad_elemento_inventario);
        v_cantidad_elemento_inventario.addTextChangedListener(this);
        setTitle(R.string.titulo_inventario);
        Bundle extras = getIntent().getExtras();
        id_usuario=extras.getString("id_usuario");
    }

    /**
     * Save handler: it parses and inserts only when controller402 returns true. Each failing stage
     * ends in its own alert, and only a successful insert passes a navigation intent to alerta.
     */
    public void controller400(View view){
        ContentValues valores = new ContentValues();
        Boolean chequeado = controller402();
        if(chequeado){
            try{
            Spinner spinner_tipo_elemento_inventario =  findViewById(R.id.spinner_tipo_elemento_inventario);
            String tipo_elemento_inventario= spinner_tipo_elemento_inventario.getSelectedItem().toString();
            EditText et_descripcion_elemento_inventario= findViewById(R.id.descripcion_elemento_inventario);
            EditText et_cantidad_elemento_inventario= findViewById(R.id.cantidad_elemento_inventario);
            EditText et_v_unitario_elemento_inventario= findViewById(R.id.v_unitario_elemento_inventario);
            EditText et_v_total_elemento_inventario= findViewById(R.id.v_total_elemento_inventario);
            Spinner spinner_estado_elemento_inventario = findViewById(R.id.spinner_estado_elemento_inventario);
            String estado_elemento_inventario = spinner_estado_elemento_inventario.getSelectedItem().toString();
            EditText et_costo_depreciacion_elemento_inventario= findViewById(R.id.costo_depreciacion_elemento_inventario);
            EditText et_fecha_elemento_inventario = findViewById(R.id.fecha_elemento_inventario);

            //Obtención de datos ingresados.
            String descripcion_elemento_inventario = et_descripcion_elemento_inventario.getText().toString();
            // Only emptiness was checked beforehand, so a non-numeric text makes these parses
            // throw and ends in the alert below.
            double cantidad_elemento_inventario = Double.parseDouble(et_cantidad_elemento_inventario.getText().toString());
            double v_unitario_elemento_inventario = Double.parseDouble(et_v_unitario_elemento_inventario.getText().toString());
            String v_total_elemento_inventario_s = et_v_total_elemento_inventario.getText().toString();
            // The total is read back through formatearNumero(0,2,...) instead of being parsed
            // directly, mirroring the mode-1 call that wrote it in onTextChanged.
            double v_total_elemento_inventario =Double.parseDouble(formatearNumero(0,2,v_total_elemento_inventario_s));
            double costo_depreciacion_elemento_inventario = Double.parseDouble(et_costo_depreciacion_elemento_inventario.getText().toString());
            // The picker writes only digits, so its string fits an int; text in this field that is
            // not digits fails here and reaches the NumberFormatException catch.
            int fecha_elemento_inventario = Integer.parseInt(et_fecha_elemento_inventario.getText().toString());

            valores.put("tipoelemento",tipo_elemento_inventario);
            valores.put("descripcion",descripcion_elemento_inventario);
            valores.put("cantidad",cantidad_elemento_inventario);
            valores.put("vunitario",v_unitario_elemento_inventario);
            valores.put("vtotal",v_total_elemento_inventario);
            valores.put("estado",estado_elemento_inventario);
            valores.put("costodepreciacion",costo_depreciacion_elemento_inventario);
            valores.put("fecha",fecha_elemento_inventario);

            try{
                SQLiteDatabase sifinca_bd = openOrCreateDatabase("sifincabd",MODE_PRIVATE,null);
                // Each user has a separate table named by the prefix followed by the user id, e.g.
                // id 7 gives inventario7. insertOrThrow raises on failure, so the catch below
                // reports it.
                String solicitud_sql = "inventario"+id_usuario;
                sifinca_bd.insertOrThrow(solicitud_sql,null,valores);
                sifinca_bd.close();
                Intent intent = new Intent(this, pantallaprincipal.class);
                // CLEAR_TOP with SINGLE_TOP returns to an existing main screen in the task instead
                // of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                alerta("Datos guardados.",intent,1,this);
            }
            catch (Exception e){
                alerta("Error al guardar registro.",null,0,this);
            }
            }catch (NumberFormatException e){
                alerta("Por favor verificar que todos los campos estén completos.",null,0,this);
            }
        }
        else{
            alerta("Por favor verificar que todos los campos estén completos.",null,0,this);
        }
    }

    /**
     * Checks the inputs in screen order and stops at the first gap, so each attempt shows only one
     * field error or alert. It returns true only when both spinners have left their placeholder
     * text and every text field is non-empty. It checks presence only, not number format.
     */
    private Boolean controller402() {
        Spinner spinner_tipo_elemento_inventario =  findViewById(R.id.spinner_tipo_elemento_inventario);
        String tipo_elemento_inventario= spinner_tipo_elemento_inventario.getSelectedItem().toString();
        EditText et_descripcion_elemento_inventario= findViewById(R.id.descripcion_elemento_inventario);
        EditText et_cantidad_elemento_inventario= findViewById(R.id.cantidad_elemento_inventario);
        EditText et_v_unitario_elemento_inventario= findViewById(R.id.v_unitario_elemento_inventario);
        EditText et_v_total_elemento_inventario= findViewById(R.id.v_total_elemento_inventario);
        Spinner spinner_estado_elemento_inventario = findViewById(R.id.spinner_estado_elemento_inventario);
        String estado_elemento_inventario = spinner_estado_elemento_inventario.getSelectedItem().toString();
        EditText et_costo_depreciacion_elemento_inventario= findViewById(R.id.costo_depreciacion_elemento_inventario);
        EditText et_fecha_elemento_inventario = findViewById(R.id.fecha_elemento_inventario);
        Boolean encontro =false;
        // The placeholder is compared by exact text, so this string must match the spinner's
        // placeholder entry word for word.
        if(tipo_elemento_inventario.equals("Seleccionar tipo de elemento.")){
            alerta("Por favor selecciona el tipo de elemento.",null,0,this);
        }
        else {
            if (et_descripcion_elemento_inventario.length() == 0) {
                et_descripcion_elemento_inventario.setError("Por favor completa este campo.");
            } else {
                if (et_cantidad_elemento_inventario.length() == 0) {
                    et_cantidad_elemento_inventario.setError("Por favor completa este campo.");
                } else {
                    if (et_v_unitario_elemento_inventario.length() == 0) {
                        et_v_unitario_elemento_inventario.setError("Por favor completa este campo.");
                    } else {
                        if (et_v_total_elemento_inventario.length() == 0) {
                            et_v_total_elemento_inventario.setError("Por favor completa este campo.");
                        } else {
                            if (estado_elemento_inventario.equals("Seleccionar estado del elemento.")){
                                alerta("Por favor selecciona el estado del elemento.",null,0,this);
                            } else {
                                if (et_costo_depreciacion_elemento_inventario.length() == 0) {
                                    et_costo_depreciacion_elemento_inventario.setError("Por favor completa este campo.");
                                } else {
                                    if (et_fecha_elemento_inventario.length() == 0) {
                                        et_fecha_elemento_inventario.setError("Por favor completa este campo.");
                                    } else {
                                        encontro=true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return encontro;
    }

    /**
     * Opens the inventory query screen for the same user, passing id_usuario along in a new
     * Bundle.
     */
    public void controller401(View view){
        Intent intent = new Intent(this, consulta_inventario.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle extras = new Bundle();
        extras.putString("id_usuario",id_usuario);
        intent.putExtras(extras);
        startActivity(intent);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on edits to either watched field. For example, quantity 3 and unit value 2.5 give
        // 7.5, which formatearNumero receives in mode 1 before it is shown as the total. When
        // either field is empty or not a number, the parse throws, the exception is swallowed and
        // the total keeps its previous text.
        try {
            EditText v_total_elemento_inventario = findViewById(R.id.v_total_elemento_inventario);
            v_total_elemento_inventario.setText(formatearNumero(Double.parseDouble(v_cantidad_elemento_inventario.getText().toString()) * Double.parseDouble(v_unitario_elemento_inventario.getText().toString()), 1, ""));
        }
        catch (Exception e){

        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Date-field click handler: it opens a picker preset to today and writes the chosen date back
     * as the year, a two-digit month and a two-digit day.
     */
    public void controller102(final View view) {
        final Calendar calendario = Calendar.getInstance();

        int yy = calendario.get(Calendar.YEAR);
        int mm = calendario.get(Calendar.MONTH);
        int dd = calendario.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog selector_fecha = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
                String fecha_s;
                // DatePicker months are zero-based, so month<9 means months 1 to 9, which need a
                // leading zero. For example, month index 2 with day 5 appends 0305 to the year.
                // From index 9 on, the month already has two digits.
                if(month<9){
                    String mes = "0"+String.valueOf(month+1);
                    fecha_s=String.valueOf(year)+mes;
                    if(dayOfMonth<10){
                        String dia = "0"+dayOfMonth;
                        fecha_s = fecha_s+dia;
                    }
                    else{
                        fecha_s=fecha_s+dayOfMonth;
                    }
                }else {
                    if(dayOfMonth<10){
                        String mes = String.valueOf(month+1);
                        String dia = "0"+dayOfMonth;
                        fecha_s=String.valueOf(year)+mes+dia;
                    }
                    else{
                        fecha_s=String.valueOf(year)+String.valueOf(month+1)+dayOfMonth;
                    }
                }
                // La fecha se escribe en el campo que abrió el selector.
                EditText fecha_et = findViewById(view.getId());
                fecha_et.setText(fecha_s);
            }
        },
                yy,mm,dd);

        selector_fecha.show();
    }
}
