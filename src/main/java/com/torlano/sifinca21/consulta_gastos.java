package com.torlano.sifinca21;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

/**
 * Inherits id_usuario, alerta, controller103 and formatearNumero from gastos. The rows it shows are
 * read from the same per-user table that activity writes to.
 */
public class consulta_gastos extends gastos {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView runs after super.onCreate, so this layout replaces whatever the parent
        // set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consulta_gastos);
        setTitle(R.string.titulo_consulta_gastos);//cambia el título de la actividad

        // getExtras() returns null when the intent has no extras, which would throw here. This id
        // is appended to every table name, so it must match the suffix used when the tables were
        // created.
        id_usuario = getIntent().getExtras().getString("id_usuario");//obtiene el valor contenido en id_usuario en la activity pantallaprincipal

        controller202();//muestra en la tabla los gastos registrados

    }//Cierre de onCreate

    void controller202(){
        String descripcion_gasto, tipo_gasto;
        double cantidad_gasto, v_unitario_gasto, v_total_gasto, total_gastos_tabla=0;
        int fecha_gasto,id_gasto;
int opcion;
        SQLiteDatabase sifinca_bd = this.openOrCreateDatabase("sifincabd", Context.MODE_PRIVATE, null);
        Cursor respuesta_consulta_gastos = null;
        try {
            // Table names cannot be passed as bound SQL arguments, so the user id is concatenated
            // into the name instead.
            String solicitud_sql = "SELECT * FROM gastos"+id_usuario;//consulta la tabla de gastos del usuario
            respuesta_consulta_gastos = sifinca_bd.rawQuery(solicitud_sql, null);//ordena ejecutar la solicitud sql

            if ( respuesta_consulta_gastos != null)//condicional para ejecutar acción si la solicitud convirtió los datos a tipo cursor
            {
                // moveToFirst is not checked. On an empty table, getString(1) throws and the catch
                // below shows the "no expenses" alert. A table that does not exist fails in
                // rawQuery and reaches the same alert. In both cases no total row is drawn.
                respuesta_consulta_gastos.moveToFirst();
do{
   // SELECT * makes these indexes depend on the table's column order: 0 idgasto, 1 description, 2
   // quantity, 3 unit value, 4 total, 5 type, 6 date. Reordering the schema shifts every field.
   descripcion_gasto = respuesta_consulta_gastos.getString(1);// convierte en string el dato de la descripción almacenado en la segunda columna de la fila
    cantidad_gasto = respuesta_consulta_gastos.getDouble(2);//convierte a double el dato de la cantidad almacenado en la tercera columna de la fila
    v_unitario_gasto = respuesta_consulta_gastos.getDouble(3);//convierte a double el dato del valor unitario almacenado en la cuarta columna de la fila
    v_total_gasto = respuesta_consulta_gastos.getDouble(4);//convierte a double el dato del valor total almacenado en la quinta columna de la fila
    tipo_gasto=respuesta_consulta_gastos.getString(5);
    // The date is stored and shown as a plain integer, with no date formatting.
    fecha_gasto = respuesta_consulta_gastos.getInt(6);
    id_gasto=respuesta_consulta_gastos.getInt(0);

opcion=1;
controller204(cantidad_gasto, descripcion_gasto, v_unitario_gasto, v_total_gasto, tipo_gasto, fecha_gasto,opcion, 0.0, id_gasto);
// The total adds the stored column 4 value. It does not recompute quantity × unit value.
total_gastos_tabla = total_gastos_tabla + v_total_gasto;//suma el valor total de cada gasto para mostrar en la tabla
}while (respuesta_consulta_gastos.moveToNext());//final del while

opcion=2;
// Option 2 draws the total row. The zero and empty arguments are ignored on that path.
controller204(0, "", 0, 0, "", 0, opcion, total_gastos_tabla, 0);

}// final del if(respuesta_consulta_gastos != null)
}// final del try
        catch (Exception e) {
            // Every failure gives this same message, including an empty table, a missing table and
            // a bad column.
            alerta("No hay gastos registrados en la base de datos.",null,0,this);
        }
        if (respuesta_consulta_gastos != null) respuesta_consulta_gastos.close();
        sifinca_bd.close();
    }//Final de controller202

    /**
     * Deletion happens only from the positive button. The id is final so the anonymous listener
     * can capture it.
     */
    public void controller203(final int id ) {

        final String mensaje = "¿Estás seguro de que deseas eliminar el registro de gasto?";

        AlertDialog dialogo = new AlertDialog.Builder(this)

                .setPositiveButton("Sí, eliminar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try{
                            SQLiteDatabase sifinca_bd = consulta_gastos.this.openOrCreateDatabase("sifincabd", Context.MODE_PRIVATE, null);


                            String solicitud_sql="gastos"+id_usuario;//nombre de la tabla de gastos del usuario
                            String [] argumento_id_gasto = {String.valueOf(id)};
//se busca el pasivo relacionado con el gasto
                            Cursor respuesta_bus = sifinca_bd.rawQuery("SELECT idpasivo FROM gastos"+id_usuario+" WHERE idgasto=?", argumento_id_gasto);
                            // If no row has this idgasto, getInt throws. The catch then shows the
                            // error, and nothing is updated or deleted.
                            respuesta_bus.moveToLast();//se posiciona el cursor en la última fila
                            int idpasivo = respuesta_bus.getInt(0);
                            respuesta_bus.close();
//si el gasto está relacionado con un pasivo se pone el valor 11111111 en el campo fechapago del pasivo, de esa manera se distinguen los pasivos pagados y no pagados
if(idpasivo>0){
    String solicitud_sql2="pasivos"+id_usuario;//nombre de la tabla de pasivos del usuario
    String [] argumento_id_pasivo = {String.valueOf(idpasivo)};
    ContentValues valores2 = new ContentValues();
    valores2.put("fechapago","11111111");
    sifinca_bd.update(solicitud_sql2, valores2, "idpasivo=?", argumento_id_pasivo );

}//cierre if(idpasivo>0)

//Con el id se procede a eliminar el gasto
                            sifinca_bd.delete(solicitud_sql, "idgasto=?", argumento_id_gasto);
                            sifinca_bd.close();

                            //Vuelve a la actividad pantallaprincipal
                            Intent intent = new Intent(consulta_gastos.this, pantallaprincipal.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);//reutiliza la actividad principal existente y cierra las que están encima
                            Bundle datos_usuario = new Bundle();
                            // The user id is passed back so pantallaprincipal keeps working on the
                            // same user's tables.
                            datos_usuario.putString("id_usuario",id_usuario);
                            intent.putExtras(datos_usuario);
                            startActivity(intent);

                        }
                        catch (Exception e) {
                            alerta("Error. No se eliminó el elemento.", null, 0, consulta_gastos.this);
                        }                    }
                    })//cierre PositiveButton

                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();  // Cierra la alerta si se selecciona "Cancelar"
                    }
                })

                .setTitle("Confirmar").setMessage(mensaje).create();

        dialogo.show();

    }//Final de controller203


    /**
     * Option 1 adds a data row with a delete button, and option 2 adds the total row. Any other
     * value adds only the separator. A separator is added after every call.
     */
    void controller204(double cantidad_gasto, String descripcion_gasto, double v_unitario_gasto, double v_total_gasto,
                                     String tipo_gasto, int fecha_gasto, int opcion, double total_gastos, int id_gasto){

        TableLayout tabla_gastos = findViewById(R.id.tabla_gastos);
        TableRow fila_tabla_gastos = new TableRow(this);
        TableRow.LayoutParams parametrosTabla = new TableRow.LayoutParams(
               TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT, 1f);
        fila_tabla_gastos.setLayoutParams(parametrosTabla);
        //se programa para obtener el ámbito de la pantalla
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width_pantalla = size.x;
        int porcentaje_fila = 14;
        // Integer division happens before the multiplication. For example, a width of 1080 gives
        // 1080/100 = 10, then ×14 = 140 rather than 151. Padding is then (int)(140 × 0.03) = 4.
        int width_celda = width_pantalla / 100 * porcentaje_fila;
        int padding =  (int) (width_celda * 0.03);



        switch (opcion){
            case 1:
                TextView cantidad_gasto_tv = new TextView(this);
                // Width 0 with a weight lets the row split its space by weight. The six cells use
                // 0.93 in total, and the button is sized by its content.
                TableRow.LayoutParams parametros_cantidad_gasto = new TableRow.LayoutParams(
                        0,
                        TableLayout.LayoutParams.MATCH_PARENT, 0.08f);
                cantidad_gasto_tv.setLayoutParams(parametros_cantidad_gasto);
                cantidad_gasto_tv.setPadding(padding, padding, padding, padding);
                cantidad_gasto_tv.setBackgroundColor(getResources().getColor(R.color.gris));
                // String.format uses the default locale, so the decimal separator may be a comma.
                cantidad_gasto_tv.setText(String.format("%.1f", cantidad_gasto));
                // Autosize runs from 10 to 12 dp in steps of 1. This TextView method needs API 26
                // or later.
                cantidad_gasto_tv.setAutoSizeTextTypeUniformWithConfiguration(10,12,1,TypedValue.COMPLEX_UNIT_DIP);
                fila_tabla_gastos.addView(cantidad_gasto_tv);

                TextView descripcion_gasto_tv = new TextView(this);
                TableRow.LayoutParams parametros_descripcion_gasto = new TableRow.LayoutParams(
                        0,
                        TableLayout.LayoutParams.MATCH_PARENT, 0.30f);
                descripcion_gasto_tv.setLayoutParams(parametros_descripcion_gasto);
                descripcion_gasto_tv.setText(descripcion_gasto);
                descripcion_gasto_tv.setPadding(padding, padding, padding, padding);
                descripcion_gasto_tv.setBackgroundColor(getResources().getColor(R.color.gris));
                descripcion_gasto_tv.setAutoSizeTextTypeUniformWithConfiguration(10,20,1,TypedValue.COMPLEX_UNIT_DIP);
                fila_tabla_gastos.addView(descripcion_gasto_tv);

                TextView v_unitario_gasto_tv = new TextView(this);
                TableRow.LayoutParams parametros_v_unitario_gasto = new TableRow.LayoutParams(
                        0,
                        TableLayout.LayoutParams.MATCH_PARENT, 0.15f);
                v_unitario_gasto_tv.setLayoutParams(parametros_v_unitario_gasto);
                v_unitario_gasto_tv.setText(controller103(v_unitario_gasto,1,""));
                v_unitario_gasto_tv.setPadding(padding, padding, padding, padding);
                v_unitario_gasto_tv.setBackgroundColor(getResources().getColor(R.color.gris));
                v_unitario_gasto_tv.setAutoSizeTextTypeUniformWithConfiguration(10,12,1,TypedValue.COMPLEX_UNIT_DIP);
                fila_tabla_gastos.addView(v_unitario_gasto_tv);

                TextView v_total_gasto_tv = new TextView(this);
                TableRow.LayoutParams parametros_v_total_gasto = new TableRow.LayoutParams(
                        0,
                        TableLayout.LayoutParams.MATCH_PARENT, 0.20f);
                v_total_gasto_tv.setLayoutParams(parametros_v_total_gasto);
                v_total_gasto_tv.setText(controller103(v_total_gasto,1,""));
                v_total_gasto_tv.setPadding(padding, padding, padding, padding);
                v_total_gasto_tv.setBackgroundColor(getResources().getColor(R.color.gris));
                v_total_gasto_tv.setAutoSizeTextTypeUniformWithConfiguration(10,12,1,TypedValue.COMPLEX_UNIT_DIP);
                fila_tabla_gastos.addView(v_total_gasto_tv);

                TextView tipo_gasto_tv = new TextView(this);
                TableRow.LayoutParams parametros_tipo_gasto = new TableRow.LayoutParams(
                        0,
                        TableLayout.LayoutParams.MATCH_PARENT, 0.10f);
                tipo_gasto_tv.setLayoutParams(parametros_tipo_gasto);
                tipo_gasto_tv.setPadding(padding, padding, padding, padding);
                tipo_gasto_tv.setText(tipo_gasto);
                tipo_gasto_tv.setBackgroundColor(getResources().getColor(R.color.gris));
                tipo_gasto_tv.setAutoSizeTextTypeUniformWithConfiguration(10,20,1,TypedValue.COMPLEX_UNIT_DIP);
                fila_tabla_gastos.addView(tipo_gasto_tv);

                TextView fecha_gasto_tv = new TextView(this);
                TableRow.LayoutParams parametros_fecha_gasto = new TableRow.LayoutParams(
                        0,
                        TableLayout.LayoutParams.MATCH_PARENT, 0.10f);
                fecha_gasto_tv.setLayoutParams(parametros_fecha_gasto);
                fecha_gasto_tv.setText(String.valueOf(fecha_gasto));
                fecha_gasto_tv.setPadding(padding, padding, padding, padding);
                fecha_gasto_tv.setBackgroundColor(getResources().getColor(R.color.gris));
                fecha_gasto_tv.setAutoSizeTextTypeUniformWithConfiguration(10,12,1,TypedValue.COMPLEX_UNIT_DIP);
                fila_tabla_gastos.addView(fecha_gasto_tv);

                ImageButton boton_eliminar = new ImageButton(this);
                boton_eliminar.setImageResource(R.drawable.basura);
                boton_eliminar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each button keeps the id of its own row, captured when the row was
                        // built.
                        controller203(id_gasto);//pide confirmación y elimina el gasto de esta fila
                    }
                });
                fila_tabla_gastos.addView(boton_eliminar);

                tabla_gastos.addView(fila_tabla_gastos);
                break;

            case 2:
                TextView t_total_gastos_tv = new TextView(this);
                // The total row splits its width 0.7 for the label and 0.3 for the amount.
                TableRow.LayoutParams parametros_t_total_gastos = new TableRow.LayoutParams(
                        0,
                        TableLayout.LayoutParams.MATCH_PARENT, 0.7f);
                t_total_gastos_tv.setLayoutParams(parametros_t_total_gastos);
                t_total_gastos_tv.setPadding(padding, padding, padding, padding);
                t_total_gastos_tv.setText(R.string.total_tabla_gastos);
                t_total_gastos_tv.setBackgroundColor(getResources().getColor(R.color.verde2));
                fila_tabla_gastos.addView(t_total_gastos_tv);

                TextView total_gastos_tv = new TextView(this);
                TableRow.LayoutParams parametros_total_gastos = new TableRow.LayoutParams(
                        0,
                        TableLayout.LayoutParams.MATCH_PARENT, 0.3f);
                total_gastos_tv.setLayoutParams(parametros_total_gastos);
                total_gastos_tv.setText(formatearNumero(total_gastos, 1,""));
                total_gastos_tv.setPadding(padding, padding, padding, padding);
                total_gastos_tv.setBackgroundColor(getResources().getColor(R.color.blue));
                total_gastos_tv.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
                fila_tabla_gastos.addView(total_gastos_tv);

                tabla_gastos.addView(fila_tabla_gastos);
                break;

        }

        //agrega un separador a la tabla con el fin de distinguir los resultados
        TableRow separador_tabla_gastos = new TableRow(this);
        TableRow.LayoutParams parametros_separador = new TableRow.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT, 1f);
        separador_tabla_gastos.setLayoutParams(parametros_separador);
        TextView separador_gasto_tv = new TextView(this);
        TableRow.LayoutParams separador_gasto_tv_params = new TableRow.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT, 9, 1f);
        separador_gasto_tv.setLayoutParams(separador_gasto_tv_params);
        separador_gasto_tv.setBackgroundColor(getResources().getColor(R.color.verde2));
        separador_tabla_gastos.addView(separador_gasto_tv);
        tabla_gastos.addView(separador_tabla_gastos);
    }//cierre controller204

}//Cierre de public class consulta_gastos
