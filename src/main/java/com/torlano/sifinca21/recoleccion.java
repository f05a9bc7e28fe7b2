/*
 * Lists the user's harvest records and lets each one be deleted. onCreate sets the layout and
 * calls controller600, which queries the per-user gastos table for rows whose tipogasto is
 * "Recoleccion.". It hands each row to controller604 to append a detail row, and sums quantities
 * and total values as it goes. One final controller604 call with opcion 2 appends the two summary
 * rows. Each detail row's delete button calls controller605, which asks for confirmation, deletes
 * the record by idgasto and returns to pantallaprincipal with the user id.
 */
package com.torlano.sifinca21;

import android.app.AlertDialog;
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
 * Uses the id_usuario field and the alerta, controller103 and formatearNumero methods inherited
 * from pantallaprincipal; none of them is declared in this class.
 */
public class recoleccion extends pantallaprincipal {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_recoleccion);

    controller600();

    setTitle(R.string.titulo_consulta_recoleccion);

    Bundle bundle_temp = getIntent().getExtras();
    // getExtras() returns null when the launching intent carries no extras, so this screen must be
    // started with an "id_usuario" string in its extras.
    id_usuario = bundle_temp.getString("id_usuario");

  }

  public void controller600() {
    // registro opens the same "sifincabd" database and creates the gastos tables that are read
    // here.
    SQLiteDatabase sifinca_bd = openOrCreateDatabase("sifincabd", Context.MODE_PRIVATE, null);
    Cursor respuesta_consulta_recoleccion = null;
    try {
      String[] argumentos = new String[]{"Recoleccion."};
      // The table name is built by appending id_usuario, as in "gastos1234567". Only the tipogasto
      // value is passed as a bound argument, because SQL cannot bind table names as parameters.
      String solicitud_sql = "SELECT * FROM gastos" + id_usuario + " WHERE tipogasto=?";

      respuesta_consulta_recoleccion = sifinca_bd.rawQuery(solicitud_sql, argumentos);

      if (respuesta_consulta_recoleccion != null) {
        // On an empty result moveToFirst returns false and the first getString below throws. The
        // catch then shows the no-records alert and adds neither detail nor summary rows. A
        // missing table makes rawQuery throw into the same alert.
        respuesta_consulta_recoleccion.moveToFirst();

        String descripcion_gasto;
        double cantidad_gasto;
        double v_unitario_gasto;
        double v_total_gasto;
        String tipo_gasto;
        int fecha_gasto;
        int id_gasto;
        double total_gastos_tabla = 0;
        double cantidad_total_recolectado = 0;

        // Column indexes follow the order of the gastos table as created in registro: 0 idgasto, 1
        // descripcion, 2 cantidad, 3 vunitario, 4 vtotal, 5 tipogasto, 6 fecha.
        do {
          descripcion_gasto = respuesta_consulta_recoleccion.getString(1);
          cantidad_gasto = respuesta_consulta_recoleccion.getDouble(2);
          v_unitario_gasto = respuesta_consulta_recoleccion.getDouble(3);
          v_total_gasto = respuesta_consulta_recoleccion.getDouble(4);
          tipo_gasto = respuesta_consulta_recoleccion.getString(5);
          fecha_gasto = respuesta_consulta_recoleccion.getInt(6);
          id_gasto = respuesta_consulta_recoleccion.getInt(0);
          // opcion 1 builds a detail row, and the total argument 0 is not read in that branch.
          controller604(cantidad_gasto, descripcion_gasto, v_unitario_gasto, v_total_gasto, tipo_gasto, fecha_gasto, 1, 0, id_gasto);

          // Running totals: rows (cantidad 10, vtotal 5000) and (cantidad 4, vtotal 2000) give
          // 7000 and 14, which the summary call below receives.
          total_gastos_tabla = total_gastos_tabla + v_total_gasto;
          cantidad_total_recolectado = cantidad_total_recolectado + cantidad_gasto;

        } while (respuesta_consulta_recoleccion.moveToNext());
        // The summary call reuses the cantidad_gasto slot for the summed quantity and passes the
        // summed value as total_gastos. The other arguments are placeholders that opcion 2 does
        // not read.
        controller604(cantidad_total_recolectado, "", 0, 0, "", 0, 2, total_gastos_tabla, 0);
      }
    } catch (Exception e) {
      alerta("No se encontraron registros en la base de datos.", null, 0, this);
    }
    // These closes come after the try/catch, so the cursor and database are released whether the
    // loop finished or threw.
    if (respuesta_consulta_recoleccion != null) respuesta_consulta_recoleccion.close();
    sifinca_bd.close();
  }

  /**
   * Appends rows to the layout's tabla_recoleccion. opcion 1 adds one detail row with five text
   * cells and a delete button, opcion 2 adds the total-value and total-quantity rows, and any
   * other value adds no data row. Every call then ends by appending one separator row.
   */
  void controller604(double cantidad_gasto, String descripcion_gasto, double v_unitario_gasto, double v_total_gasto, String tipo_gasto, int fecha_gasto, int opcion, double total_gastos, int id_gasto) {

    TableLayout tabla_recoleccion = findViewById(R.id.tabla_recoleccion);
    TableRow fila_tabla_recoleccion = new TableRow(this);
    fila_tabla_recoleccion.setLayoutParams(new TableRow.LayoutParams(
            TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1f));

    Display display = getWindowManager().getDefaultDisplay();
    Point size = new Point();
    display.getSize(size);
    int width_pantalla = size.x;
    int porcentaje_fila = 14;
    // Integer division runs before the multiply. A 1080 px wide display gives 1080/100 = 10, times
    // 14 = 140, and padding (int)(140 * 0.03) = 4 px. Displays narrower than 100 px give a cell
    // width and padding of 0.
    int width_celda = (width_pantalla / 100) * porcentaje_fila;
    int padding = (int) (width_celda * 0.03);

    switch (opcion) {

      case 1:

        //Primera columna de la fila tabla. Cantidad recolectada.
        TextView cantidad_gasto_tv = new TextView(recoleccion.this);

        // A width of 0 with a weight lets the row share its width by weight. The five text cells
        // use 0.15, 0.25, 0.15, 0.25 and 0.10.
        cantidad_gasto_tv.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.15f));
        cantidad_gasto_tv.setPadding(padding, padding, padding, padding);
        cantidad_gasto_tv.setBackgroundColor(getResources().getColor(R.color.gris));
        // Quantity, unit value and total value are all formatted through controller103 with mode 1
        // and an empty third argument.
        cantidad_gasto_tv.setText(controller103(cantidad_gasto, 1, ""));
        cantidad_gasto_tv.setAutoSizeTextTypeUniformWithConfiguration(10, 12, 1, TypedValue.COMPLEX_UNIT_DIP);

        fila_tabla_recoleccion.addView(cantidad_gasto_tv);


        // Segunda columna. Descripcion del recolectado
        TextView descripcion_gasto_tv = new TextView(recoleccion.this);

        descripcion_gasto_tv.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.25f));
        descripcion_gasto_tv.setText(descripcion_gasto);
        descripcion_gasto_tv.setPadding(padding, padding, padding, padding);
        descripcion_gasto_tv.setBackgroundColor(getResources().getColor(R.color.gris));
        // The description cell auto-sizes between 10 and 20 dip in 1 dip steps, while the numeric
        // and date cells stop at 12 dip.
        descripcion_gasto_tv.setAutoSizeTextTypeUniformWithConfiguration(10, 20, 1, TypedValue.COMPLEX_UNIT_DIP);

        fila_tabla_recoleccion.addView(descripcion_gasto_tv);


        // Tercera columna. Valor unitario del recolectado
        TextView v_unitario_gasto_tv = new TextView(recoleccion.this);

        v_unitario_gasto_tv.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.15f));
        v_unitario_gasto_tv.setText(controller103(v_unitario_gasto, 1, ""));
        v_unitario_gasto_tv.setPadding(padding, padding, padding, padding);
        v_unitario_gasto_tv.setBackgroundColor(getResources().getColor(R.color.gris));
        v_unitario_gasto_tv.setAutoSizeTextTypeUniformWithConfiguration(10, 12, 1, TypedValue.COMPLEX_UNIT_DIP);

        fila_tabla_recoleccion.addView(v_unitario_gasto_tv);


        //Cuarta columna tabla. Valor total del recolectado
        TextView v_total_gasto_tv = new TextView(recoleccion.this);

        v_total_gasto_tv.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.25f));
        v_total_gasto_tv.setText(controller103(v_total_gasto, 1, ""));
        v_total_gasto_tv.setPadding(padding, padding, padding, padding);
        v_total_gasto_tv.setBackgroundColor(getResources().getColor(R.color.gris));
        v_total_gasto_tv.setAutoSizeTextTypeUniformWithConfiguration(10, 12, 1, TypedValue.COMPLEX_UNIT_DIP);

        fila_tabla_recoleccion.addView(v_total_gasto_tv);


        //Quinta columna tabla. Fecha del recolectado
        TextView fecha_gasto_tv = new TextView(recoleccion.this);

        fecha_gasto_tv.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.10f));
        // fecha is stored as an INTEGER and is shown as its plain decimal value, with no date
        // formatting.
        fecha_gasto_tv.setText(String.valueOf(fecha_gasto));
        fecha_gasto_tv.setPadding(padding, padding, padding, padding);
        fecha_gasto_tv.setBackgroundColor(getResources().getColor(R.color.gris));
        fecha_gasto_tv.setAutoSizeTextTypeUniformWithConfiguration(10, 12, 1, TypedValue.COMPLEX_UNIT_DIP);

        fila_tabla_recoleccion.addView(fecha_gasto_tv);

        //Sexta columna. Boton para eliminar el registro de la fila
        ImageButton boton_eliminar = new ImageButton(recoleccion.this);
        boton_eliminar.setImageResource(R.drawable.basura);
        // The listener captures this row's id_gasto, so each button deletes only the record of its
        // own row.
        boton_eliminar.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            controller605(id_gasto);
          }
        });
        fila_tabla_recoleccion.addView(boton_eliminar);

        tabla_recoleccion.addView(fila_tabla_recoleccion);
        break;

      // Reached from the final call in controller600, after all detail rows have been added.
      case 2:
        //Creando la fila tabulada del total de gastos (Columna 1).
        TextView t_total_gastos_tv = new TextView(recoleccion.this);

        // The label and value cells split each summary row 0.70 / 0.30.
        t_total_gastos_tv.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.70f));
        t_total_gastos_tv.setPadding(padding, padding, padding, padding);
        t_total_gastos_tv.setText(R.string.total_tabla_recoleccion);
        t_total_gastos_tv.setBackgroundColor(getResources().getColor(R.color.verde2));

        fila_tabla_recoleccion.addView(t_total_gastos_tv);


        // (Columna 2).
        TextView total_gastos_tv = new TextView(recoleccion.this);

        total_gastos_tv.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.30f));
        // total_gastos carries the sum of vtotal over all listed rows, formatted with
        // formatearNumero rather than controller103.
        total_gastos_tv.setText(formatearNumero(total_gastos, 1, ""));
        total_gastos_tv.setPadding(padding, padding, padding, padding);
        total_gastos_tv.setBackgroundColor(getResources().getColor(R.color.verde2));
        total_gastos_tv.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);

        fila_tabla_recoleccion.addView(total_gastos_tv);

        tabla_recoleccion.addView(fila_tabla_recoleccion);

        //Fila tabulada total recolectado

        //Primera columna
        TableRow fila_tabla_recoleccion2 = new TableRow(this);

        // The total-quantity line needs its own TableRow below the total-value row; that row gets
        // no explicit layout params.
        TextView t_total_recoleccion_tv = new TextView(recoleccion.this);

        t_total_recoleccion_tv.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.70f));
        t_total_recoleccion_tv.setPadding(padding, padding, padding, padding);
        t_total_recoleccion_tv.setText(R.string.total_tabla_recolectado);
        t_total_recoleccion_tv.setBackgroundColor(getResources().getColor(R.color.verde2));

        fila_tabla_recoleccion2.addView(t_total_recoleccion_tv);

        //Segunda columna
        TextView total_recoleccion_tv = new TextView(recoleccion.this);

        total_recoleccion_tv.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.30f));
        // In this branch cantidad_gasto holds the summed quantity from controller600, not a single
        // row's quantity.
        total_recoleccion_tv.setText(formatearNumero(cantidad_gasto, 1, ""));
        total_recoleccion_tv.setPadding(padding, padding, padding, padding);
        total_recoleccion_tv.setBackgroundColor(getResources().getColor(R.color.verde2));
        total_recoleccion_tv.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);

        fila_tabla_recoleccion2.addView(total_recoleccion_tv);

        tabla_recoleccion.addView(fila_tabla_recoleccion2);
        break;
    }

    TableRow separador_tabla_recoleccion = new TableRow(this);
    separador_tabla_recoleccion.setLayoutParams(new TableRow.LayoutParams(
            TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1f));

    TextView separador_recoleccion_tv = new TextView(recoleccion.this);
    // The separator strip is 9 pixels high, since LayoutParams sizes are in pixels.
    separador_recoleccion_tv.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 9, 1f));
    separador_recoleccion_tv.setBackgroundColor(getResources().getColor(R.color.verde2));

    separador_tabla_recoleccion.addView(separador_recoleccion_tv);

    tabla_recoleccion.addView(separador_tabla_recoleccion);
  }

  // Manejo de cuadros de dialogo
  // Confirmar eliminación de registro
  public void controller605(final int id) {
    // Nothing is deleted until the positive button is pressed; Cancel only dismisses the dialog.
    String mensaje = "¿Estás seguro de que deseas eliminar el registro de gasto?";

    AlertDialog dialogo=new AlertDialog.Builder(this)
            .setPositiveButton("Sí, eliminar", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                try {
                  SQLiteDatabase sifinca_bd = openOrCreateDatabase("sifincabd", Context.MODE_PRIVATE, null);
                  // The where clause concatenates id, an int, so it can only hold digits and an
                  // optional minus sign. delete affects no rows and does not throw when no idgasto
                  // matches.
                  sifinca_bd.delete("gastos" + id_usuario, "idgasto" + "=" + id, null);
                  sifinca_bd.close();

                  // If a pantallaprincipal instance is already in the task, CLEAR_TOP closes the
                  // activities above it, this screen among them. SINGLE_TOP then delivers the
                  // intent to that instance instead of creating a new one. The user id travels
                  // back under the same key this screen reads.
                  Intent intent = new Intent(recoleccion.this, pantallaprincipal.class);
                  intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                  Bundle datos_usuario = new Bundle();
                  datos_usuario.putString("id_usuario", id_usuario);
                  intent.putExtras(datos_usuario);
                  startActivity(intent);
                } catch (Exception e) {
                  // Any exception from opening the database, deleting or starting the activity
                  // lands here.
                  alerta("Error. No se eliminó el elemento.", null, 0, recoleccion.this);
                }
              }
            })
            .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
              }
            })
            .setTitle("Confirmar")
            .setMessage(mensaje)
            .create();
    dialogo.show();
  }

}
