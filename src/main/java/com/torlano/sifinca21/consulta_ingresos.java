/*
 * Shows one user's income records from a per-user SQLite table as rows of a TableLayout, followed
 * by a total row, and lets the user delete a record after confirming. onCreate stores id_usuario
 * and then calls controller302. controller302 reads every record and calls insertaFila once per
 * record with option 1, then once more with option 2 and the running total. Each data row's delete
 * button passes its record id to controller303, which asks for confirmation, deletes the record
 * and returns to pantallaprincipal. The shared id_usuario field names the table, so it must be set
 * before any query or delete.
 */
package com.torlano.sifinca21;

import android.app.AlertDialog;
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
 * Uses the inherited id_usuario field and the inherited alerta and controller103 methods, none of
 * which are declared in this class.
 */
public class consulta_ingresos extends ingresos {@Override
protected void onCreate(Bundle savedInstanceState){
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_consulta_ingresos);
    setTitle( R.string.titulo_consulta_ingresos );

    // Recibe id_usuario
    id_usuario = getIntent().getExtras().getString("id_usuario");

    // Runs after id_usuario is assigned because the table name is built from it.
    controller302();
}

/**
 * Fills the table in one pass over the cursor, adding each record's v_total_ingreso to
 * total_ingresos as it goes, and only then appends the total row so that the total row comes last.
 */
void controller302(){

    final SQLiteDatabase sifincaBD;
    String solicitudSql;

    Bundle bundle_recibido = getIntent().getExtras();
    int fecha_consulta_ingresos = 0;
    if( bundle_recibido != null ) {
        fecha_consulta_ingresos = bundle_recibido.getInt("fecha_consulta_ingresos");
    }

    String descripcion_ingreso;
    double cantidad_ingreso;
    double v_unitario_ingreso;
    double v_total_ingreso;
    double total_ingresos = 0;
    int fecha_ingreso;
    int id_ingreso;

    Cursor respuesta_consulta_ingresos;

    try{
        sifincaBD = openOrCreateDatabase("sifincabd", MODE_PRIVATE, null);
        // Each user has their own table, named "ingresos" followed by id_usuario; for example,
        // id_usuario "7" queries table ingresos7.
        solicitudSql = "SELECT * FROM " + "ingresos" + id_usuario;
        /* Cursor
        sirve para navegar a través de un set o "conjunto de resultados" de una consulta a una BD.
        */
        respuesta_consulta_ingresos = sifincaBD.rawQuery(solicitudSql, null);

        // Stops without adding any rows, not even the total row, if the query returns no cursor.
        if (respuesta_consulta_ingresos == null){
            return;
        }

            // On an empty table moveToFirst is false: no data row, only the total row.
            if (respuesta_consulta_ingresos.moveToFirst())
        do{
            // SELECT * means the columns are read by position and depend on the table's column
            // order: 0 id, 1 description, 2 quantity, 3 unit value, 4 total value, 5 date.
            descripcion_ingreso = respuesta_consulta_ingresos.getString(1);
            cantidad_ingreso = respuesta_consulta_ingresos.getDouble(2);
            v_unitario_ingreso = respuesta_consulta_ingresos.getDouble(3);
            v_total_ingreso = respuesta_consulta_ingresos.getDouble(4);
            fecha_ingreso = respuesta_consulta_ingresos.getInt(5);
            id_ingreso = respuesta_consulta_ingresos.getInt(0);

            // The trailing id_ingreso lets this row's delete button target this record.
            insertaFila( cantidad_ingreso, descripcion_ingreso, v_unitario_ingreso, v_total_ingreso, fecha_ingreso, 1, 0, id_ingreso ); // 1 inserta fila de datos

            // Calcula el total de ingresos.
            total_ingresos += v_total_ingreso;

        }while(respuesta_consulta_ingresos.moveToNext());

        // Only option 2 and the total are meaningful here; the other arguments are placeholders
        // that the total branch ignores. With an empty table the total is 0.
        insertaFila( 0, "", 0, 0, 0, 2, total_ingresos, 0 ); // 2 inserta fila con total ingresos
        respuesta_consulta_ingresos.close();
        sifincaBD.close();

    }catch(Exception e){
        // Any exception from opening, querying or building rows lands here. Rows already added
        // stay on screen, and the total row is not added.
        alerta( "No fue posible consultar la base de datos." , null, 0, this );
    }
}

/**
 * id is final so the anonymous dialog listener can capture it. Nothing changes until the user
 * presses the positive button.
 */
void controller303(final int id){
    String mensaje = "¿Estás seguro de que deseas eliminar el registro de ingreso?";

    AlertDialog dialogo = new AlertDialog.Builder( this )
            .setPositiveButton("Sí, eliminar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        final SQLiteDatabase sifincaBD;
                        sifincaBD = openOrCreateDatabase("sifincabd", MODE_PRIVATE, null);
                        String nombretabla = "ingresos" + id_usuario;
                        // The id is bound as a parameter of the "idingreso=?" clause rather than
                        // pasted into the SQL.
                        String camposwhere = "idingreso=?";
                        String[] valoreswhere = {String.valueOf(id)};

                        // The table on screen is not refreshed here. If no row matches, delete
                        // removes nothing and the navigation below still happens.
                        sifincaBD.delete(nombretabla, camposwhere, valoreswhere);
                        sifincaBD.close();


                        Intent intent = new Intent(consulta_ingresos.this, pantallaprincipal.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("id_usuario", id_usuario); // env Bundle
                        intent.putExtras(bundle);
                        // CLEAR_TOP with SINGLE_TOP brings an existing pantallaprincipal in the
                        // task to the front and finishes the activities above it, including this
                        // one, instead of stacking a new copy.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }
                    catch(Exception e){
                        // The record id is appended to the message so the failing record can be
                        // identified.
                        alerta("Error. No se eliminó el ingreso." + id, null, 0, consulta_ingresos.this );
                    }
                }
            })
            .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancelling only closes the dialog, and the record stays untouched.
                    dialog.dismiss();
                }
            })
            .setTitle("Confirmar")
            .setMessage(mensaje)
            .create();
    dialogo.show();
}

/**
 * opcion_insertar_fila selects the row kind: 1 builds a data row from the record fields, and 2
 * builds a total row from total_ingresos. Every call, whatever the option, ends by appending a
 * separator row.
 */
void insertaFila( final double cantidad_ingreso, final String descripcion_ingreso,
                  final double v_unitario_ingreso, final double v_total_ingreso,
                  final int fecha_ingreso,
                  int opcion_insertar_fila, final double total_ingresos, final int id_ingreso){
    final TextView cantidad_ingreso_tv;
    final TextView descripcion_ingreso_tv;
    final TextView v_unitario_ingreso_tv;
    final TextView v_total_ingreso_tv;
    final TextView fecha_ingreso_tv;
    final TextView t_total_ingresos_tv;
    final TextView total_ingresos_tv;

    final ImageButton boton_eliminar;

    TableLayout tabla_ingresos = findViewById(R.id.tabla_ingresos);

    TableRow fila_tabla_ingresos = new TableRow(this);
    fila_tabla_ingresos.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1f) );
    Display display = getWindowManager().getDefaultDisplay();
    Point size = new Point();
    display.getSize(size);
    int width_pantalla = size.x;
    int porcentaje_fila = 14;
    // Integer division truncates before multiplying. For example, a width of 1080 px gives
    // 1080/100 = 10, then 10*14 = 140, then padding (int)(140*0.03) = 4.
    int width_celda = ( width_pantalla / 100 ) * porcentaje_fila;
    int padding = (int)( width_celda * 0.03 );
    // An option other than 1 or 2 adds no content row, only the separator.
    switch(opcion_insertar_fila){

        case 1: // inserta fila con datos
            cantidad_ingreso_tv = new TextView(this);
            // A width of 0 with a weight lets the row split its width by weight. The data row's
            // weights are 0.14, 0.34, 0.2, 0.25, 0.1 and 0.07.
            cantidad_ingreso_tv.setLayoutParams( new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.14f) );
            cantidad_ingreso_tv.setPadding( padding, padding, padding, padding);
            cantidad_ingreso_tv.setBackgroundColor( this.getResources().getColor(R.color.gris) );
            // One decimal place in the default locale; for example, 3 is shown as "3.0".
            cantidad_ingreso_tv.setText( String.format("%.1f", cantidad_ingreso ) );
            // The text shrinks between 12 and 10 dip in 1 dip steps to fit the narrow cell.
            cantidad_ingreso_tv.setAutoSizeTextTypeUniformWithConfiguration( 10,12,1,TypedValue.COMPLEX_UNIT_DIP );
            fila_tabla_ingresos.addView(cantidad_ingreso_tv);

            descripcion_ingreso_tv = new TextView(this);
            descripcion_ingreso_tv.setLayoutParams( new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.34f) );
            descripcion_ingreso_tv.setPadding( padding, padding, padding, padding);
            descripcion_ingreso_tv.setBackgroundColor( this.getResources().getColor(R.color.gris) );
            descripcion_ingreso_tv.setText( String.valueOf(descripcion_ingreso) );
            descripcion_ingreso_tv.setAutoSizeTextTypeUniformWithConfiguration( 10,12,1,TypedValue.COMPLEX_UNIT_DIP );
            fila_tabla_ingresos.addView(descripcion_ingreso_tv);

            v_unitario_ingreso_tv = new TextView(this);
            v_unitario_ingreso_tv.setLayoutParams( new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.2f) );
            v_unitario_ingreso_tv.setPadding( padding, padding, padding, padding);
            v_unitario_ingreso_tv.setBackgroundColor( this.getResources().getColor(R.color.gris) );
            v_unitario_ingreso_tv.setAutoSizeTextTypeUniformWithConfiguration( 10,12,1,TypedValue.COMPLEX_UNIT_DIP );
            // The monetary cells pass their value through the inherited controller103 with 1 and
            // an empty string, unlike quantity, which uses String.format.
            v_unitario_ingreso_tv.setText( controller103(v_unitario_ingreso, 1, "" ) );
            v_unitario_ingreso_tv.setAutoSizeTextTypeUniformWithConfiguration( 10,12,1,TypedValue.COMPLEX_UNIT_DIP );
            fila_tabla_ingresos.addView(v_unitario_ingreso_tv);

            v_total_ingreso_tv = new TextView(this);
            v_total_ingreso_tv.setLayoutParams( new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.25f) );
            v_total_ingreso_tv.setPadding( padding, padding, padding, padding);
            v_total_ingreso_tv.setBackgroundColor( this.getResources().getColor(R.color.gris) );
            v_total_ingreso_tv.setAutoSizeTextTypeUniformWithConfiguration( 10,12,1,TypedValue.COMPLEX_UNIT_DIP );
            v_total_ingreso_tv.setText( controller103(v_total_ingreso, 1, "" ) );
            v_total_ingreso_tv.setAutoSizeTextTypeUniformWithConfiguration( 10,12,1,TypedValue.COMPLEX_UNIT_DIP );

            fila_tabla_ingresos.addView(v_total_ingreso_tv);

            fecha_ingreso_tv = new TextView(this);
            fecha_ingreso_tv.setLayoutParams( new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.1f) );
            fecha_ingreso_tv.setPadding( padding, padding, padding, padding);
            fecha_ingreso_tv.setBackgroundColor( this.getResources().getColor(R.color.gris) );
            fecha_ingreso_tv.setAutoSizeTextTypeUniformWithConfiguration( 10,12,1,TypedValue.COMPLEX_UNIT_DIP );
            // The date is shown as its stored integer, without formatting.
            fecha_ingreso_tv.setText( String.valueOf(fecha_ingreso) );
            fila_tabla_ingresos.addView(fecha_ingreso_tv);

            boton_eliminar = new ImageButton(this);
            boton_eliminar.setImageResource( R.drawable.basura );

            boton_eliminar.setLayoutParams( new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.07f) );
            // Each button captures its own final id_ingreso, so pressing it asks to delete only
            // that row's record.
            boton_eliminar.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    controller303(id_ingreso);
                }
            } );

            fila_tabla_ingresos.addView(boton_eliminar);

            tabla_ingresos.addView(fila_tabla_ingresos); // agrega row a reporte
            break;
        case 2: // inserta fila con total ingresos

            t_total_ingresos_tv = new TextView(this);
            // The label and amount cells both weigh 0.6, so they split the total row equally.
            t_total_ingresos_tv.setLayoutParams( new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.6f) );
            t_total_ingresos_tv.setPadding( padding, padding, padding, padding);
            t_total_ingresos_tv.setBackgroundColor( this.getResources().getColor(R.color.verde2) );
            t_total_ingresos_tv.setText( R.string.total_tabla_ingresos);
            fila_tabla_ingresos.addView(t_total_ingresos_tv);

            total_ingresos_tv = new TextView(this);
            total_ingresos_tv.setLayoutParams( new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.6f) );
            total_ingresos_tv.setPadding( padding, padding, padding, padding);
            total_ingresos_tv.setText( controller103(total_ingresos, 1, "" ) );
            total_ingresos_tv.setBackgroundColor( this.getResources().getColor(R.color.blue) );
            fila_tabla_ingresos.addView(total_ingresos_tv);

            tabla_ingresos.addView(fila_tabla_ingresos); // agrega row a reporte
            break;
    }
    // The separator row gives 9 px of verde2 colour between consecutive rows.
    TableRow separador_tabla_ingresos = new TableRow(this);
    separador_tabla_ingresos.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1f) );
    TextView separador_ingresos_tv = new TextView(this);
    // The height of 9 is in raw pixels, not dp, so it looks thinner on denser screens.
    separador_ingresos_tv.setLayoutParams( new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 9, 1f) );
    separador_ingresos_tv.setBackgroundColor( this.getResources().getColor(R.color.verde2) );

    separador_tabla_ingresos.addView( separador_ingresos_tv );
    tabla_ingresos.addView(separador_tabla_ingresos); // agrega row a reporte
}

}
