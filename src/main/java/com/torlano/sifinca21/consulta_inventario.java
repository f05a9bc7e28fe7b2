/*
 * Shows the signed-in user's inventory as an on-screen table and lets a single element be deleted.
 * onCreate reads the user id from the launching intent and calls controller402, which opens the
 * local sifincabd database, reads every row of the table named inventario followed by that id, and
 * hands each row to controller404 with option 1 while summing the total value and depreciation
 * columns. After the loop controller404 runs once more with option 2 to append a totals row below
 * the element rows. Each element row carries a delete button that calls controller403, which asks
 * for confirmation, deletes the record by id and returns to pantallaprincipal.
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
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

/**
 * Relies on id_usuario, alerta and controller103, which are not declared here and come through
 * inventario; id_usuario must be set before any database call because it forms the table name.
 */
public class consulta_inventario extends inventario {
    /**
     * Order matters: the layout must be set before controller402 runs, because controller404 looks
     * up tabla_inventario in it, and id_usuario must be read first because the query's table name
     * is built from it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consulta_inventario);
        setTitle(R.string.titulo_consulta_inventario);
        // The launching intent must carry an extras bundle with the key id_usuario; for a user id
        // of 7 the table read and deleted from is inventario7.
        Bundle datos_recibidos = getIntent().getExtras();
        id_usuario = datos_recibidos.getString("id_usuario");
        controller402();
    }

    /**
     * Runs on the UI thread during onCreate and appends rows to the table in cursor order, then
     * the totals row. An exception while opening, querying or reading ends the method with an
     * alerta message, and any rows already appended stay on screen.
     */
    void controller402(){
        //Consulta la base de datos para visualizar el inventario
        try {
            SQLiteDatabase sifinca_bd;
            sifinca_bd = openOrCreateDatabase("sifincabd", MODE_PRIVATE, null);
            // Each user has a separate table, and SELECT * means the column indexes read below
            // depend on that table's column order.
            String solicitud_sql = "SELECT * FROM inventario"+id_usuario;
            Cursor respuesta_consulta_inventario = sifinca_bd.rawQuery(solicitud_sql,null);
            if (respuesta_consulta_inventario != null){ //Se recorre la tabla de inventario y se muestra en pantalla cada elemento del inventario
                //Acumula los totales que se muestran en la última fila de la tabla de inventario
                double total_valor_inventario_tabla = 0;
                double total_valor_depreciacion_inventario = 0;
                // On an empty table moveToFirst is false: no element row, only the totals row.
                if (respuesta_consulta_inventario.moveToFirst())
                do{
                // Columns are read by position: 0 is the element id, then 1 type, 2 description, 3
                // quantity, 4 unit value, 5 total value, 6 state, 7 depreciation cost and 8 an
                // integer kept as fecha.
                String tipo_elemento = respuesta_consulta_inventario.getString(1);
                String descripcion_elemento = respuesta_consulta_inventario.getString(2);
                double cantidad_elemento = respuesta_consulta_inventario.getDouble(3);
                double v_unitario_elemento = respuesta_consulta_inventario.getDouble(4);
                double v_total_elemento = respuesta_consulta_inventario.getDouble(5);
                String estado_elemento = respuesta_consulta_inventario.getString(6);
                double costo_depreciacion_elemento = respuesta_consulta_inventario.getDouble(7);
                int fecha_elemento = respuesta_consulta_inventario.getInt(8);
                    int id_elemento =respuesta_consulta_inventario.getInt(0); //cada fila del inventario tiene un idelemento que identifica el elemento en la base de datos
                    // Option 1 selects the element layout, the two total arguments are unused
                    // there and passed as 0, and the element id goes last so the row's delete
                    // button knows which record to remove.
                    controller404(tipo_elemento,descripcion_elemento,cantidad_elemento,
                            v_unitario_elemento,v_total_elemento,estado_elemento,costo_depreciacion_elemento,fecha_elemento,0,0,1,id_elemento);
                    // The sums use the stored total value column, not quantity times unit value;
                    // two rows with totals 100 and 250 give 350.
                    total_valor_inventario_tabla = total_valor_inventario_tabla+v_total_elemento;
                    total_valor_depreciacion_inventario =total_valor_depreciacion_inventario+costo_depreciacion_elemento;
                }while(respuesta_consulta_inventario.moveToNext());
                // Option 2 reads only total_inventario and total_depreciacion, so the empty
                // strings and zeros just fill the unused parameters; with an empty table both sums
                // stay 0 and the row shows two zero totals.
                controller404("","",0,0,0
                        ,"",0,0,total_valor_inventario_tabla,total_valor_depreciacion_inventario,2,0);
                // The cursor is closed before the database it reads from.
                respuesta_consulta_inventario.close();
            }
            sifinca_bd.close();
        } catch (Exception e) {
            alerta("No fue posible consultar la base de datos.",null,0,this);
        }
    }

    /**
     * Builds one TableRow, appends it to tabla_inventario, and then always appends a separator
     * row, so each call adds two rows. Option 1 uses the per-element arguments and idelemento,
     * option 2 uses only the two totals, and any other value adds just the separator.
     */
    void controller404(String tipo_elemento, String descripcion_elemento, double cantidad_elemento,
                                double v_unitario_elemento, double v_total_elemento, String estado_elemento,
                                double costo_depreciacion_elemento, int fecha_elemento, double total_inventario, double total_depreciacion,int opcion,int idelemento){
        /*Se encarga de mostrar una fila de la tabla de inventario. Hay dos opciones una para insertar los totales
        y otra para mostrar los diferentes elementos del inventario*/

        //SE DEFINEN LAS PROPIEDADES DE LA TABLA
        final TableLayout tabla_inventario = findViewById(R.id.tabla_inventario);

        //SE DEFINEN LAS PROPIEDADES DE LA FILA
        final TableRow fila_tabla_inventario = new TableRow(this);
        fila_tabla_inventario.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,1));

        //SE TOMA EL ANCHO DE LA PANTALLA
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width_pantalla = size.x;
        final int porcentaje_fila = 14;/*PORCENTAJE DEL ANCHO DE LA PANTALLA CON EL QUE SE CALCULA EL PADDING
        DE LAS CELDAS. EL AJUSTE ES DINÁMICO PARA CELULARES DE DIFERENTES TAMAÑOS*/
        final int width_celda = width_pantalla /100*porcentaje_fila;
        // Integer division runs before the multiplication: on a screen 1080 pixels wide, 1080/100
        // = 10, times 14 gives width_celda 140, and padding becomes (int)(140 × 0.03) = 4 pixels
        // on every side of every cell.
        final int padding = (int) (width_celda*0.03); //DEFINE EL PADDING DE LAS CELDAS
        switch(opcion){
            case 1: //MUESTRA LOS DIFERENTES ELEMENTOS DEL INVENTARIO
                //AGREGA CADA UNA DE LAS CELDAS DE LA FILA

                //PRIMERA CELDA

                final TextView tipo_elemento_tv = new TextView(this);
                // Every cell gets width 0 and a weight; the eight element cells weigh 0.91
                // together, and the delete button is added with no layout params of its own.
                tipo_elemento_tv.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT,0.1f));
                tipo_elemento_tv.setPadding(padding,padding,padding,padding);
                tipo_elemento_tv.setText(tipo_elemento);
                tipo_elemento_tv.setBackgroundColor(getResources().getColor(R.color.gris));
                // Text shrinks from 12 dp down to 10 dp in 1 dp steps to fit the cell; only the
                // description cell may go down to 8 dp.
                tipo_elemento_tv.setAutoSizeTextTypeUniformWithConfiguration(10, 12, 1, TypedValue.COMPLEX_UNIT_DIP);
                fila_tabla_inventario.addView(tipo_elemento_tv);

                //SEGUNDA CELDA
                final TextView descripcion_elemento_tv = new TextView(this);
                descripcion_elemento_tv.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT,0.22f));
                descripcion_elemento_tv.setText(descripcion_elemento);
                descripcion_elemento_tv.setPadding(padding,padding,padding,padding);
                descripcion_elemento_tv.setBackgroundColor(getResources().getColor(R.color.gris));
                descripcion_elemento_tv.setAutoSizeTextTypeUniformWithConfiguration(8, 12, 1, TypedValue.COMPLEX_UNIT_DIP);
                fila_tabla_inventario.addView(descripcion_elemento_tv);

                //TERCERA CELDA
                final TextView cantidad_elemento_tv = new TextView(this);
                cantidad_elemento_tv.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT,0.08f));
                cantidad_elemento_tv.setPadding(padding,padding,padding,padding);
                cantidad_elemento_tv.setBackgroundColor(getResources().getColor(R.color.gris));
                // Quantity shows with one decimal in the default locale, so 3 appears as 3.0, or
                // 3,0 where the locale uses a decimal comma.
                cantidad_elemento_tv.setText(String.format("%.1f",cantidad_elemento));
                cantidad_elemento_tv.setAutoSizeTextTypeUniformWithConfiguration(10, 12, 1, TypedValue.COMPLEX_UNIT_DIP);
                fila_tabla_inventario.addView(cantidad_elemento_tv);

                //CUARTA CELDA
                final TextView v_unitario_elemento_tv = new TextView(this);
                v_unitario_elemento_tv.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT,0.11f));
                // Unit value, total value, depreciation and both totals all take their text from
                // the same controller103 call with 1 and an empty string, so changing that call's
                // output changes all five cells.
                v_unitario_elemento_tv.setText(controller103(v_unitario_elemento,1,""));
                v_unitario_elemento_tv.setPadding(padding,padding,padding,padding);
                v_unitario_elemento_tv.setBackgroundColor(getResources().getColor(R.color.gris));
                v_unitario_elemento_tv.setAutoSizeTextTypeUniformWithConfiguration(10, 12, 1, TypedValue.COMPLEX_UNIT_DIP);
                fila_tabla_inventario.addView(v_unitario_elemento_tv);

                //QUINTA CELDA
                final TextView v_total_elemento_tv = new TextView(this);
                v_total_elemento_tv.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT,0.13f));
                v_total_elemento_tv.setText(controller103(v_total_elemento,1,""));
                v_total_elemento_tv.setPadding(padding,padding,padding,padding);
                v_total_elemento_tv.setBackgroundColor(getResources().getColor(R.color.gris));
                v_total_elemento_tv.setAutoSizeTextTypeUniformWithConfiguration(10, 12, 1, TypedValue.COMPLEX_UNIT_DIP);
                fila_tabla_inventario.addView(v_total_elemento_tv);

                //SEXTA CELDA
                final TextView estado_elemento_tv = new TextView(this);
                estado_elemento_tv.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT,0.08f));
                // String.valueOf on a null state yields the text null rather than an empty cell.
                estado_elemento_tv.setText(String.valueOf(estado_elemento));
                estado_elemento_tv.setPadding(padding,padding,padding,padding);
                estado_elemento_tv.setBackgroundColor(getResources().getColor(R.color.gris));
                estado_elemento_tv.setAutoSizeTextTypeUniformWithConfiguration(10, 12, 1, TypedValue.COMPLEX_UNIT_DIP);
                fila_tabla_inventario.addView(estado_elemento_tv);

                //SEPTIMA CELDA
                final TextView costo_depreciacion_elemento_tv = new TextView(this);
                costo_depreciacion_elemento_tv.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT,0.1f));
                costo_depreciacion_elemento_tv.setText(controller103(costo_depreciacion_elemento,1,""));
                costo_depreciacion_elemento_tv.setPadding(padding,padding,padding,padding);
                costo_depreciacion_elemento_tv.setBackgroundColor(getResources().getColor(R.color.gris));
                costo_depreciacion_elemento_tv.setAutoSizeTextTypeUniformWithConfiguration(10, 12, 1, TypedValue.COMPLEX_UNIT_DIP);
                fila_tabla_inventario.addView(costo_depreciacion_elemento_tv);

                //OCTAVA CELDA
                final TextView fecha_elemento_tv = new TextView(this);
                fecha_elemento_tv.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT,0.09f));
                // The integer is shown as plain digits, with no date formatting.
                fecha_elemento_tv.setText(String.valueOf(fecha_elemento));
                fecha_elemento_tv.setPadding(padding,padding,padding,padding);
                fecha_elemento_tv.setBackgroundColor(getResources().getColor(R.color.gris));
                fecha_elemento_tv.setAutoSizeTextTypeUniformWithConfiguration(10, 12, 1, TypedValue.COMPLEX_UNIT_DIP);
                fila_tabla_inventario.addView(fecha_elemento_tv);

                //ADICIONA UN BOTÓN PARA ELIMINAR EL ELEMENTO

                final ImageButton boton_eliminar = new ImageButton(this);
                boton_eliminar.setImageResource(R.drawable.basura);
                // The listener captures this row's idelemento; a click only opens the confirmation
                // dialog, nothing is deleted yet.
                boton_eliminar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        controller403(idelemento);
                    }
                });
                fila_tabla_inventario.addView(boton_eliminar);

                //adiciona esta fila de columnas a la tabla de inventario
                tabla_inventario.addView(fila_tabla_inventario);
                break;
            case 2: //MUESTRA LA FILA DE LOS TOTALES DE LAS COLUMNAS

                // The totals row has four cells weighing 0.3, 0.2, 0.3 and 0.2, adding to 1; label
                // cells use verde2, value cells blue, and none of them auto-size their text.
                final TextView t_total_inventario_tv = new TextView(this);
                t_total_inventario_tv.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT,0.3f));
                t_total_inventario_tv.setPadding(padding,padding,padding,padding);
                t_total_inventario_tv.setText(R.string.total_tabla_inventario);
                t_total_inventario_tv.setBackgroundColor(getResources().getColor(R.color.verde2));
                fila_tabla_inventario.addView(t_total_inventario_tv);

                final TextView total_inventario_tv = new TextView(this);
                total_inventario_tv.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT,0.2f));
                total_inventario_tv.setText(controller103(total_inventario,1,""));
                total_inventario_tv.setPadding(padding,padding,padding,padding);
                total_inventario_tv.setBackgroundColor(getResources().getColor(R.color.blue));
                fila_tabla_inventario.addView(total_inventario_tv);

                final TextView t_total_depreciacion_tv = new TextView(this);
                t_total_depreciacion_tv.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT,0.3f));
                t_total_depreciacion_tv.setPadding(padding,padding,padding,padding);
                t_total_depreciacion_tv.setText(R.string.total_costo_depreciacion);
                t_total_depreciacion_tv.setBackgroundColor(getResources().getColor(R.color.verde2));
                fila_tabla_inventario.addView(t_total_depreciacion_tv);

                final TextView total_depreciacion_tv = new TextView(this);
                total_depreciacion_tv.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT,0.2f));
                total_depreciacion_tv.setText(controller103(total_depreciacion,1,""));
                total_depreciacion_tv.setPadding(padding,padding,padding,padding);
                total_depreciacion_tv.setBackgroundColor(getResources().getColor(R.color.blue));
                fila_tabla_inventario.addView(total_depreciacion_tv);

                tabla_inventario.addView(fila_tabla_inventario);
                break;
        }
        
        //SEPARADOR DE FILAS
        final TableRow separador_tabla_inventario = new TableRow(this);
        // The separator row holds one TextView 9 pixels high in verde2 stretched across the row;
        // it is added after the totals row too, so the table ends with a separator.
        separador_tabla_inventario.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,1));
        final TextView separador_elemento_tv = new TextView(this);
        separador_elemento_tv.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,9,1.0f));
        separador_elemento_tv.setBackgroundColor(getResources().getColor(R.color.verde2));
        separador_tabla_inventario.addView(separador_elemento_tv);
        tabla_inventario.addView(separador_tabla_inventario);
    }

    /**
     * Only builds and shows the dialog; the delete runs only when the positive button is pressed,
     * and Cancelar dismisses it, leaving the database and table unchanged.
     */
    public void controller403(int id){
        //un mensaje para que el usuario confirme que si desea eliminar el elemento del inventario. cuando el usuario confirma se comunica con la base de datos para eliminar el elemento con el id respectivo
        String mensaje;
        AlertDialog dialogo;

        mensaje = "¿Estás seguro de que deseas eliminar el elemento del inventario?";

        dialogo = new AlertDialog.Builder(this)
                .setPositiveButton("Sí, eliminar", new DialogInterface.OnClickListener() { //título del botón positivo
                    //si el usuario presiona el botón positivo se ejecuta esto
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            SQLiteDatabase sifinca_bd;
                            sifinca_bd = openOrCreateDatabase("sifincabd", MODE_PRIVATE, null);
                            // Deletes from the same per-user table the query read, binding id to
                            // the ? placeholder; id is the value read from column 0 in
                            // controller402, so that column and idinventario must hold the same
                            // key for the right record to be removed.
                            String solicitud_sql = "inventario"+id_usuario;
                            String [] argumentos = {String.valueOf(id)};
                            // An id that matches no record deletes nothing and raises no error, so
                            // the code still goes on to the main screen.
                            sifinca_bd.delete(solicitud_sql,"idinventario=?",argumentos);
                            sifinca_bd.close();

                            // The table here is not redrawn after a delete; instead
                            // pantallaprincipal is started. With CLEAR_TOP and SINGLE_TOP, if
                            // pantallaprincipal is already in the task, the activities above it,
                            // this one included, are finished and that instance receives the
                            // intent instead of a new one being created.
                            Intent pantalla_inicio = new Intent(consulta_inventario.this, pantallaprincipal.class);
                            pantalla_inicio.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            Bundle datos_de_usuario = new Bundle();//se envía el id del usuario a la actividad pantallaprincipal
                            // The user id is passed on again so the main screen keeps working with
                            // the same user's tables.
                            datos_de_usuario.putString("id_usuario", id_usuario);
                            pantalla_inicio.putExtras(datos_de_usuario);
                            startActivity(pantalla_inicio); //al finalizar se muestra la pantalla de pantallaprincipal

                        } catch (Exception e) {
                            // An exception while opening, deleting or starting the next screen
                            // shows alerta and leaves this screen open.
                            alerta("Error. No se eliminó el elemento.", null,0, consulta_inventario.this);
                        }
                    }
                })
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() { //título del botón negativo
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissing closes the dialog without touching the database.
                        dialog.dismiss();
                    }
                })
                .setTitle("Confirmar") //título de la ventana emergente
                .setMessage(mensaje)//mensaje
                .create();
        dialogo.show();
    }


}
