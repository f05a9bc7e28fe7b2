package com.torlano.sifinca21;

import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.Calendar;

/**
 * Form to record an expense into gastos + id_usuario. Purchases of supplies, machinery or tools
 * are also added to inventario + id_usuario. It listens to its own amount fields and type spinner.
 */
public class gastos extends pantallaprincipal implements TextWatcher, AdapterView.OnItemSelectedListener  {

    /**
     * Declared here, so this class reads this field, set in onCreate, and not one of the same name
     * in pantallaprincipal.
     */
    String id_usuario = "";

    EditText v_unitario_gasto;
    EditText cantidad_gasto;
    Spinner tipo_gasto;
    EditText fecha_consulta_gasto;
    EditText fecha_gasto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gastos);

        //Evento media que se precionan los valores del EditText de valor unitario y cantidad se toma la
        //accion al escribir cualquier caracter en este campo.
        v_unitario_gasto = findViewById(R.id.v_unitario_gasto);
        v_unitario_gasto.addTextChangedListener(this); //addTextChangesListener: Notifica cualquier cambio de caracter dentro ...
        //del Edittext "Valor_unitario_gasto" y notifica a la escucha de eventos de texto en el Activity.

        cantidad_gasto = findViewById(R.id.cantidad_gasto);
        // Same watcher as the unit value field, so a change in either field recomputes the total.
        cantidad_gasto.addTextChangedListener(this);

        //Evento media que se selecciona una opcion del spinner del tipo de gasto y se toma la accion de
        //seleccion.
        tipo_gasto = findViewById(R.id.spinner_tipo_gasto);
        tipo_gasto.setOnItemSelectedListener(this);

        //Cambia el título por uno nuevo.
        setTitle(R.string.titulo_gastos);

        // The launching intent must carry extras with "id_usuario". Without them getExtras()
        // returns null and onCreate throws.
        //Se recibe el id del usuario desde el intent que llamó a la actividad.
        id_usuario = getIntent().getExtras().getString("id_usuario");
    }

    //Guarda el gasto seleccionado en una base de datos del usuario en el smartphone o tablet.
    public void controller200(View view) {

        // Every field is parsed before the type check. An empty or non-numeric quantity, unit
        // value, total or date shows the "complete all fields" alert even when no type is chosen.
        // The placeholder text tested below must match the spinner's first entry exactly, trailing
        // period included.
        try {

            Spinner spinner_tipo_gasto = findViewById(R.id.spinner_tipo_gasto); //Spiner con el tipo de gasto.
            String tipo_gasto = spinner_tipo_gasto.getSelectedItem().toString();

            EditText et_cantidad_gasto = findViewById(R.id.cantidad_gasto); //Cantidad del producto o servicio.
            double cantidad_gasto = Double.parseDouble(et_cantidad_gasto.getText().toString());

            EditText et_v_unitario_gasto = findViewById(R.id.v_unitario_gasto); //Valor unitario del producto o servicio.
            double v_unitario_gasto = Double.parseDouble(et_v_unitario_gasto.getText().toString());

            EditText et_v_total_gasto = findViewById(R.id.v_total_gasto); //Valor total de la compra (uni. * can.).
            // The total field holds text written by onTextChanged through formatearNumero with
            // option 1. Here it goes through formatearNumero with option 2 before being parsed.
            double v_total_gasto_d = Double.parseDouble(formatearNumero(0, 2, et_v_total_gasto.getText().toString()));

            EditText et_descripcion_gasto = findViewById(R.id.descripcion_gasto); //Nombre del producto o gasto.
            String descripcion_gasto = et_descripcion_gasto.getText().toString();

            EditText et_fecha_gasto = findViewById(R.id.fecha_gasto); //Fecha del gasto.
            // The date field holds the YYYYMMDD digits written by controller102.
            int fecha_gasto = Integer.parseInt(et_fecha_gasto.getText().toString());

            //Crea un registro para guardar los datos del gasto.
            ContentValues valores = new ContentValues();
            valores.put("descripcion", descripcion_gasto);
            valores.put("cantidad", cantidad_gasto);
            valores.put("vunitario", v_unitario_gasto);
            valores.put("vtotal", v_total_gasto_d);
            valores.put("tipogasto", tipo_gasto);
            // Quantity and unit value go in as Double and the date as Integer. controller202 casts
            // them back to those types.
            valores.put("fecha", fecha_gasto);

            //Verifica que se haya seleccionado un tipo de gasto.
            if (tipo_gasto.equals("Seleccionar tipo de gasto.")) {
                String mensaje;
                mensaje = "Por favor selecciona el tipo de gasto.";
                alerta(mensaje, null, 0, this);
            }
            else {
                try {
                    //Guarda el gasto en la base de datos.
                    controller202(valores);
                }
                catch (Exception e) {

                    String mensaje;
                    mensaje = "Error al guardar datos de gasto.";
                    alerta(mensaje, null, 0, this);
                }
            }

        } catch (Exception e) {
            String mensaje = "Verificación no exitosa. Por favor completar todos los campos.";
            alerta(mensaje, null, 0, this);
        }

    }

    //Abre las consultas de los gastos.
    public void controller201(View view) {

        try {

            //Abre el activity de consultar los gastos del usuario.
            Intent i = new Intent(this, consulta_gastos.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Bundle extras = new Bundle();
            extras.putString("id_usuario", id_usuario);
            i.putExtras(extras);
            startActivity(i);

        } catch (Exception e) {
        }
    }

    //Eventos de la clase TextWatcher
    //Permite colocar el valor total del gasto teniendo en cuenta el valor unitario y la cantidad.
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Runs on every edit of either field. While one is empty or not a number, the parse throws
        // and the total keeps its last text. With 3 and 2.5 the total becomes 7.5.
        try {

            //Campo del texto.
            EditText v_total_gasto = findViewById(R.id.v_total_gasto); //Valor total.
            EditText cantidad_gasto = findViewById(R.id.cantidad_gasto); //Cantidad.
            EditText v_valor_unitario = findViewById(R.id.v_unitario_gasto); //Valor unitario.

            //Multiplica la cantidad por el valor unitario.
            Double resultado = Double.parseDouble(cantidad_gasto.getText().toString()) * Double.parseDouble(v_valor_unitario.getText().toString());

            //Muestra el valor total.
            v_total_gasto.setText(formatearNumero(resultado, 1, ""));
        }
        catch (Exception ignored) {

        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
    //Fin eventos de la clase TextWatcher.

    //Eventos de la clase AdapterView.OnItemSelectedListener.
    //Muestra la parte para el ingreso de la información del estado del elemento y el costo de la depreciación
    //solo cuando el tipo de gasto es pago de insumos, compra de maquinaria o compra de herramienta.
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // The same three type strings are tested in controller202. Both places must match the
        // spinner entries exactly, trailing period included, and change together.
        Spinner tipo_gasto = findViewById(R.id.spinner_tipo_gasto); //Tipo de gasto.
        String tipo_gasto_seleccionado = tipo_gasto.getSelectedItem().toString(); //Obtiene el tipo de gasto.

        //Obtiene el elemento de la interfaz de usuario para mostrar la parte de agregar la información de la
        //compra al inventario.
        LinearLayout layout_compra = findViewById(R.id.layout_compra_ele);

        //Si el tipo de gasto es igual a pago de insumos, compra de maquinaria o compra de herramienta
        //se habilita la entrada de la información en la interfaz de usuario.
        if (tipo_gasto_seleccionado.equals("Pago de insumos.") | tipo_gasto_seleccionado.equals("Compra de maquinaria.") |
                tipo_gasto_seleccionado.equals("Compra de herramienta.")) {
            //Muestra la parte del formulario con la información de que estado estuvo el producto y cual fue el costo de
            //desgaste.
            layout_compra.setVisibility(View.VISIBLE);
        }
        else {
            layout_compra.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
    //Fin eventos de la clase AdapterView.OnItemSelectedListener.

    //Envia los datos de la compra en la fecha indicada a la base de datos del celular o tablet del usuario.
    public void controller202(ContentValues valores) {

        //Crea o abre la base de datos en el celular o tablet del usuario.
        SQLiteDatabase sifinca_bd = openOrCreateDatabase("sifincabd", Context.MODE_PRIVATE, null);
        //El gasto y la compra del inventario se guardan juntos o ninguno.
        sifinca_bd.beginTransaction();
        try {

            // idpasivo 0 marks an expense not tied to a liability. consulta_pasivos stores the
            // liability's id when one is paid.
            String solicitud_sql = "gastos" + id_usuario;

            //Pone el id del pasivo en 0.
            valores.put("idpasivo", 0);

            //Agrega el registro del gasto a la tabla.
            sifinca_bd.insertOrThrow(solicitud_sql, null, valores);

            //Verifica que la compra fue de algún recurso que deba quedar registrado en el inventario.
            if (valores.get("tipogasto").equals("Pago de insumos.") | valores.get("tipogasto").equals("Compra de maquinaria.") |
                    valores.get("tipogasto").equals("Compra de herramienta.")) {

                //Obtiene el estado del insumo, herramienta o maquinaria.
                Spinner spinner_estado_elemento = findViewById(R.id.spinner_estado_elemento_compra); //Spiner con el estado del elemento.
                // Read only for the three purchase types, when the section shown by onItemSelected
                // holds the item state and depreciation cost.
                String estado_elemento_compra = spinner_estado_elemento.getSelectedItem().toString();

                //Obtiene el precio de depreciación.
                EditText et_costo_depreciacion_elemento = findViewById(R.id.costo_depreciacion_compra); //Costo de la depreciación del elemento.
                double costo_depreciacion_elemento = Double.parseDouble(et_costo_depreciacion_elemento.getText().toString());

                //Guarda la compra en la base de datos como un elemento del inventario de recursos.
                ContentValues valores2 = new ContentValues();
                valores2.put("tipoelemento", String.valueOf(valores.get("tipogasto")));
                valores2.put("descripcion", String.valueOf(valores.get("descripcion")));
                // These casts rely on controller200 having put cantidad and vunitario as Double
                // and fecha as Integer.
                valores2.put("cantidad", (double) valores.get("cantidad"));
                valores2.put("vunitario", (double) valores.get("vunitario"));
                valores2.put("vtotal", Double.parseDouble(String.valueOf(valores.get("vtotal"))));
                valores2.put("estado", estado_elemento_compra);
                valores2.put("costodepreciacion", costo_depreciacion_elemento);
                valores2.put("fecha", (int) valores.get("fecha"));

                //Crea consulta SQL.
                solicitud_sql = "inventario" + id_usuario;

                //Ingresa el registro a la tabla inventario de la base de datos.
                sifinca_bd.insertOrThrow(solicitud_sql, null, valores2);
                // The intent is handed to alerta instead of being started here.
                Intent i = new Intent(this, pantallaprincipal.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                alerta("Gasto guardado y compra agregada al inventario.", i, 1, this);

            }
            else {
                Intent i = new Intent(this, pantallaprincipal.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                alerta("Gasto guardado.", i, 1, this);
            }
            sifinca_bd.setTransactionSuccessful();

        } catch (Exception e) {
            LinearLayout layout_compra = findViewById(R.id.layout_compra_ele); //Datos para la compra.
            layout_compra.setVisibility(View.GONE); //Esconde la seccion de la compra.
            throw e; //controller200 muestra el error
        } finally {
            sifinca_bd.endTransaction();
            sifinca_bd.close();
        }
    }

    //Obtiene la fecha del gasto.
    public void controller102(View view) {

        // Obtiene la fecha actual
        final Calendar c = Calendar.getInstance();
        int anio = c.get(Calendar.YEAR);
        int mes = c.get(Calendar.MONTH);
        int dia = c.get(Calendar.DAY_OF_MONTH);

        // Abre el DatePickerDialog para que puedas elegir la fecha
        DatePickerDialog selector_fecha = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    // DatePicker months run from 0 to 11, hence mes + 1, and mes < 9 means a
                    // one-digit month. Month index 2 with day 5 gives the year followed by 0305.
                    // Keeping the date as YYYYMMDD digits makes numeric order match date order.
                    public void onDateSet(DatePicker calendario, int año, int mes, int dia) {
                        String string_fecha;

                        //Crea la fecha en formato año, mes, día de esta forma AAAAMMDD como int.
                        if(mes < 9) {
                            string_fecha = "0" + String.valueOf((mes + 1));
                            string_fecha = String.valueOf(año) + string_fecha;
                            if (dia < 10) {
                                string_fecha = string_fecha + "0" + dia;
                            } else {
                                string_fecha = string_fecha + dia;
                            }
                        } else {
                            if (dia < 10) {
                                string_fecha = String.valueOf(mes + 1) +  "0" + dia;
                            } else {
                                string_fecha = String.valueOf(mes + 1) +  dia;
                            }
                            string_fecha = String.valueOf(año) + string_fecha;
                        }

                        //Coloca la fecha seleccionada en el EditText que abrio el selector.
                        EditText fecha_et = findViewById(view.getId());
                        // The date goes into whichever view was clicked, so each EditText wired to
                        // this onClick gets its own date.
                        fecha_et.setText(string_fecha);
                    }

                }, anio, mes, dia);
        selector_fecha.show();
    }

}
