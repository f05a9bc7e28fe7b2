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
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

/**
 * Lists the user's liabilities from the per-user table "pasivos" + id_usuario. Each row gets a
 * delete and a pay button, and a final row shows the total still unpaid. id_usuario is not
 * declared here, so the inherited value selects the table.
 */
public class consulta_pasivos extends pantallaprincipal {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consulta_pasivos);

        // The table is built only here. The pay and delete handlers leave this screen instead of
        // redrawing it.
        controller702();
    }

    //Crea la tabla con los pasivos del usuario.
    public void controller702() {
        // Any failure while reading or building rows ends in the same alert. Rows added before the
        // failure stay on screen.
        try {

            SQLiteDatabase sifinca_bd = openOrCreateDatabase("sifincabd", Context.MODE_PRIVATE, null);

            //Genera consulta SQL.
            String solicitud_sql = "SELECT * FROM pasivos" + id_usuario;
            // Columns are read by position 0 to 5 below, so the table's column order must stay:
            // id, type, description, amount, due date, payment date.
            Cursor respuesta_consulta_pasivos = sifinca_bd.rawQuery(solicitud_sql, null);

            double total_pasivos = 0;

            if (respuesta_consulta_pasivos != null) {

                // The do-while reads the first row before moveToNext is tried, so each row is
                // drawn once and the total row follows the last one. An empty table draws only the
                // total row.
                //Recorre resultados de la consulta SQL.
                if (respuesta_consulta_pasivos.moveToFirst())
                do {

                    //Columnas de la base de datos con los datos de cada pasivo.
                    int id_pasivo = respuesta_consulta_pasivos.getInt(0);
                    String tipo_pasivo = respuesta_consulta_pasivos.getString(1); //Tipo de pasivo.
                    String descripcion_pasivo = respuesta_consulta_pasivos.getString(2); //Descrip. del pasivo.
                    double monto = respuesta_consulta_pasivos.getDouble(3); //Monto de la deuda.
                    int fecha_plazo = respuesta_consulta_pasivos.getInt(4); //Fecha en que se debería pagar la deuda.
                    int fecha_pago = respuesta_consulta_pasivos.getInt(5); //Fecha en que se pago la deuda.

                    //Crea la fila con los datos de cada pasivo.
                    controller704(tipo_pasivo, descripcion_pasivo, monto, fecha_plazo, fecha_pago, 1, 0, id_pasivo);

                    //Si el pasivo no ha sido pagado entonces se suma el monto a total_pasivos.
                    if (fecha_pago == 11111111) {
                        // Only rows that still hold the unpaid marker 11111111 are added; paid
                        // ones are listed but not counted. Unpaid 100 and 30 with a paid 50 give a
                        // total of 130.
                        total_pasivos = total_pasivos + monto;
                    }

                } while (respuesta_consulta_pasivos.moveToNext());

                //Agrega la fila con el total de la columna.
                controller704("", "", 0, 0, 0, 2, total_pasivos, 0);
                respuesta_consulta_pasivos.close();
            }
            sifinca_bd.close();

        } catch (Exception e) {
            String mensaje = "No fue posible consultar la base de datos.";
            alerta(mensaje, null, 0, this);
        }
    }

    /**
     * Builds one table row. opcion 1 adds a liability row from the given fields. opcion 2 adds the
     * total row and uses only total_pasivos. Any other value adds nothing but the separator, which
     * follows in every case. The two-argument controller704(ContentValues, ImageButton) is a
     * different method that deletes.
     */
    void controller704(String tipo_pasivo, String descripcion, double monto, int fecha_plazo, int fecha_pago, int opcion, double total_pasivos, int id_pasivo) {

        //Tabla pasivos.
        final TableLayout tabla_pasivos = findViewById(R.id.tabla_pasivos);
        TableRow fila_tabla_pasivos = new TableRow(this);

        //Establece parametros de fila.
        fila_tabla_pasivos.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT, 1));

        //Calcula padding basado en porcentaje del ancho de pantalla.
        Display display = this.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width_pantalla = size.x;
        int porcentaje_fila = 14;
        // The integer division runs before the multiply, so the width is cut to whole hundredths
        // first. 1080 px gives 10 * 14 = 140, and the padding below is (int)(140 * 0.03) = 4 px.
        // Any width from 1000 to 1099 gives the same 140.
        int width_celda = ((width_pantalla / 100) * porcentaje_fila); // 14% del ancho de la pantalla.
        double porcentaje_padding = .03; // 3% del ancho de la celda.
        int padding = (int) (width_celda * porcentaje_padding); // Calcula padding.

        //Estructura de contenido de la tabla de pasivos.
        final ContentValues valores = new ContentValues();
        // This record becomes the expense stored in gastos + id_usuario if the liability is paid:
        // quantity 1, unit value 1, total equal to the amount. "fecha" starts as the payment date
        // so the button handlers can test for 11111111. In case 1, "idpasivo" links the expense to
        // its liability. Both buttons of the row share this one object.
        valores.put("cantidad", 1);
        valores.put("descripcion", descripcion);
        valores.put("vunitario", 1);
        valores.put("vtotal", monto);
        valores.put("tipogasto", "Gasto financiero.");
        valores.put("fecha", fecha_pago);

        switch(opcion) {
            case 1:
                //Agrega las columnas con los datos del pasivo y los botones de eliminar y registrar el pago.

                valores.put("idpasivo", id_pasivo);

                //Columna 0: Tipo de pasivo.
                TextView tipo_pasivo_tv = new TextView(this);
                // The weights of the five text columns add up to 0.90. The two buttons have no
                // weight and take their own width.
                tipo_pasivo_tv.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, .20f));
                tipo_pasivo_tv.setPadding(padding, padding, padding, padding);
                tipo_pasivo_tv.setBackgroundColor(getResources().getColor(R.color.gris)); //Color de la fila.
                tipo_pasivo_tv.setText(tipo_pasivo);
                tipo_pasivo_tv.setAutoSizeTextTypeUniformWithConfiguration(10, 12, 1, TypedValue.COMPLEX_UNIT_DIP);
                fila_tabla_pasivos.addView(tipo_pasivo_tv);

                //Columna 1: Descripcion del pasivo.
                TextView descripcion_pasivo_tv = new TextView(this);
                descripcion_pasivo_tv.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, .30f));
                descripcion_pasivo_tv.setText(descripcion);
                descripcion_pasivo_tv.setPadding(padding, padding, padding, padding);
                descripcion_pasivo_tv.setBackgroundColor(getResources().getColor(R.color.gris)); //Color de la fila.
                descripcion_pasivo_tv.setAutoSizeTextTypeUniformWithConfiguration(10, 20, 1, TypedValue.COMPLEX_UNIT_DIP);
                fila_tabla_pasivos.addView(descripcion_pasivo_tv);

                //Columna 2: Monto de la deuda.
                TextView monto_deuda_tv = new TextView(this);
                monto_deuda_tv.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, .20f));
                monto_deuda_tv.setText(controller103(monto, 1, ""));
                monto_deuda_tv.setPadding(padding, padding, padding, padding);
                monto_deuda_tv.setBackgroundColor(getResources().getColor(R.color.gris)); //Color de la fila.
                monto_deuda_tv.setAutoSizeTextTypeUniformWithConfiguration(10, 12, 1, TypedValue.COMPLEX_UNIT_DIP);
                fila_tabla_pasivos.addView(monto_deuda_tv);

                //Columna 3: Fecha en que se debe pagar la deuda.
                TextView fecha_plazo_tv = new TextView(this);
                fecha_plazo_tv.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, .10f));
                fecha_plazo_tv.setText(String.valueOf(fecha_plazo));
                fecha_plazo_tv.setPadding(padding, padding, padding, padding);
                fecha_plazo_tv.setBackgroundColor(getResources().getColor(R.color.gris)); //Color de la fila.
                fecha_plazo_tv.setAutoSizeTextTypeUniformWithConfiguration(10, 12, 1, TypedValue.COMPLEX_UNIT_DIP);
                fila_tabla_pasivos.addView(fecha_plazo_tv);

                //Columna 4: Fecha en que se pago la deuda.
                TextView fecha_pago_tv = new TextView(this);
                fecha_pago_tv.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, .10f));
                // Dates are shown as the stored integer without formatting, so an unpaid liability
                // shows 11111111 in this column.
                fecha_pago_tv.setText(String.valueOf(fecha_pago));
                fecha_pago_tv.setPadding(padding, padding, padding, padding);
                fecha_pago_tv.setBackgroundColor(getResources().getColor(R.color.gris)); //Color de la fila.
                fecha_pago_tv.setAutoSizeTextTypeUniformWithConfiguration(10, 12, 1, TypedValue.COMPLEX_UNIT_DIP);
                fila_tabla_pasivos.addView(fecha_pago_tv);

                //Columna 5: Boton de eliminar pasivo.
                final ImageButton boton_eliminar = new ImageButton(this);
                boton_eliminar.setImageResource(R.drawable.basura); //Establece fondo de boton.
                boton_eliminar.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // Two arguments of these types select the delete overload of
                        // controller704, not the row builder.
                        controller704(valores, boton_eliminar);
                    }
                });
                fila_tabla_pasivos.addView(boton_eliminar);

                //Columna 6: Boton registrar pago.
                final ImageButton boton_pago = new ImageButton(this);
                boton_pago.setImageResource(R.drawable.bill); //Establece fondo de boton.
                boton_pago.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        controller703(valores, boton_pago);
                    }
                });
                fila_tabla_pasivos.addView(boton_pago);

                tabla_pasivos.addView(fila_tabla_pasivos);
                break;

            case 2:
                //Agrega fila con el total de pasivos.
                //Columna: label total.

                TextView t_total_pasivos_tv = new TextView(this);
                // The label takes 0.70 and the amount 0.30 of this row's weight.
                t_total_pasivos_tv.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, .70f));
                t_total_pasivos_tv.setPadding(padding, padding, padding, padding);
                t_total_pasivos_tv.setText(R.string.total_tabla_pasivos);
                t_total_pasivos_tv.setBackgroundColor(getResources().getColor(R.color.verde2)); //Color de la fila.
                fila_tabla_pasivos.addView(t_total_pasivos_tv);

                //Columna: Total.
                TextView total_pasivos_tv = new TextView(this);
                total_pasivos_tv.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, .30f));
                total_pasivos_tv.setText(controller103(total_pasivos, 1, ""));
                total_pasivos_tv.setPadding(padding, padding, padding, padding);
                total_pasivos_tv.setBackgroundColor(getResources().getColor(R.color.verde2)); //Color de la fila.
                total_pasivos_tv.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
                fila_tabla_pasivos.addView(total_pasivos_tv);

                tabla_pasivos.addView(fila_tabla_pasivos);
        }


        //Agrega fila para separar los pasivos en la aplicacion.
        TableRow separador_tabla_pasivos = new TableRow(this);
        separador_tabla_pasivos.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT, 1));
        TextView separador_pasivos_tv = new TextView(this);
        // The height 9 in layout params is in pixels, so the separator's thickness changes with
        // screen density.
        separador_pasivos_tv.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                9, 1));
        separador_pasivos_tv.setBackgroundColor(getResources().getColor(R.color.verde2)); //Color de la fila.
        separador_tabla_pasivos.addView(separador_pasivos_tv);
        tabla_pasivos.addView(separador_tabla_pasivos);

    }

    /**
     * Records payment of one liability after the user confirms: inserts the expense, then sets
     * fechapago on the liability. If "fecha" no longer holds 11111111, an alert refuses it.
     */
    public void controller703(final ContentValues valores, final ImageButton boton_pago) {

        //La fecha 11111111 indica que el pasivo aun no ha sido pagado.
        if ((int)valores.get("fecha") == 11111111) {

            //Confirmacion del usuario.
            String mensaje = "¿Confirmas que has pagado la deuda y quieres registrarla en los gastos?";

            //Dialogo para elegir las opciones de confirmar el pago o cancelar proceso (descartar dialogo).
            AlertDialog dialogo;
            dialogo = new AlertDialog.Builder(this)
                    .setPositiveButton("Sí", new DialogInterface.OnClickListener() {

                        //Opcion si confirma el pago del pasivo.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // The unpaid check is repeated because more than one dialog can be
                            // open for the same row. The first confirmation overwrites "fecha", so
                            // later ones skip the insert and update. The row's delete button,
                            // which shares the same record, then refuses as well.
                            try {

                                //Abre la base de datos.
                                SQLiteDatabase sifinca_bd = openOrCreateDatabase("sifincabd", Context.MODE_PRIVATE, null);

                                // The payment date is taken when the user confirms, not when the
                                // dialog opened.
                                int fecha_actual = controller120(consulta_pasivos.this, 0, null);

                                //Si el pasivo sigue sin pagar continua.
                                if ((int)valores.get("fecha") == 11111111) {

                                    //Coloca fecha de pago actual al registro del gasto en la base de datos.
                                    valores.put("fecha", fecha_actual);

                                    //Genera consulta SQL.
                                    String solicitud_sql = "gastos" + id_usuario;

                                    //Agrega el registro del gasto a la tabla gastos en la base de datos.
                                    sifinca_bd.insertOrThrow(solicitud_sql, null, valores);

                                    //Actualiza la fecha de pago del pasivo en la tabla de pasivos.
                                    ContentValues valores2 = new ContentValues();
                                    // idpasivo was put as an int when the row was built, so this
                                    // cast holds.
                                    int id_pasivo = (int) valores.get("idpasivo"); //ID del pasivo.
                                    boton_pago.setActivated(false); //Desactiva el boton.
                                    // A real date in fechapago replaces the marker, so on the next
                                    // load this liability is listed but no longer counted in the
                                    // total.
                                    valores2.put("fechapago", fecha_actual); //Actualiza el estado del pago al pasivo.

                                    //Parametro de busqueda y fila que se coloca en la solicitud SQl.
                                    String[] argumentos = {String.valueOf(id_pasivo)};

                                    //Actualiza tabla de pasivos con la fecha de pago correspondiente
                                    solicitud_sql = "pasivos" + id_usuario;

                                    //Actualiza fecha de pago del pasivo en la base de datos.
                                    sifinca_bd.update(solicitud_sql, valores2, "idpasivo=?", argumentos);

                                    //Se regresa al usuario a la pantalla principal.
                                    Intent i = new Intent(consulta_pasivos.this, pantallaprincipal.class);
                                    // CLEAR_TOP with SINGLE_TOP returns to an existing
                                    // pantallaprincipal in the task, finishing the screens above
                                    // it, and delivers the intent to that instance instead of
                                    // creating a new one.
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                            Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    Bundle extras = new Bundle();
                                    // Passes the user id under the same key gastos reads in
                                    // onCreate.
                                    extras.putString("id_usuario", id_usuario);
                                    i.putExtras(extras);
                                    startActivity(i);

                                }
                                sifinca_bd.close();

                            } catch (Exception e) {
                                String mensaje = "Error. No se registró el gasto financiero.";
                                alerta(mensaje, null, 0, consulta_pasivos.this); //Genera mensaje de alerta.
                            }
                        }

                    })

                    //Opcion no confirma descarta el proceso.
                    .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss(); //Descarta dialogo.
                        }
                    })

                    .setTitle("Confirmar") //Titulo de alerta.
                    .setMessage(mensaje) //Mensaje de la alerta.
                    .create();
            dialogo.show();
        }
        else {
            String mensaje = "No es posible realizar procedimiento porque el pasivo aparece como ya pagado";
            alerta(mensaje, null, 0, this);
        }
    }

    /**
     * Deletes one liability after the user confirms. It is allowed only while "fecha" still holds
     * 11111111; once paid, an alert refuses it. This screen records an expense only on payment, so
     * a deleted unpaid liability has no expense written here with its id.
     */
    private void controller704(final ContentValues valores, final ImageButton boton_eliminar) {

        //Si el pasivo no ha sido pagado entonces se permite la eliminacion del mismo.
        if ((int)valores.get("fecha") == 11111111) {

            //Confirmacion del usuario.
            String mensaje = "¿Confirmas que quieres eliminar el pasivo aún no pagado?";

            //Dialogo para elegir las opciones de eliminar o cancelar proceso (descartar dialogo).
            AlertDialog dialogo;
            dialogo = new AlertDialog.Builder(this)
                    .setPositiveButton("Si", new DialogInterface.OnClickListener() {

                        //Opcion si confirma eliminar el pasivo.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // The marker is checked again on confirmation for the same reason as
                            // in controller703: another dialog for this row may have paid it
                            // first.
                            try {

                                //Abre la base de datos.
                                SQLiteDatabase sifinca_bd = openOrCreateDatabase("sifincabd", Context.MODE_PRIVATE, null);

                                //Si el pasivo sigue sin pagar continua.
                                if ((int) valores.get("fecha") == 11111111) {

                                    //Genera consulta SQL para eliminar pasivo en la base de datos.
                                    String solicitud_sql = "pasivos" + id_usuario;

                                    //Plantilla del item y argumento a borrar.
                                    String query_cond = "idpasivo=?";

                                    //ID del pasivo.
                                    String id_pasivo = String.valueOf(valores.get("idpasivo"));

                                    //Cadena de argumentos para el where condicion donde se coloca el id del pasivo.
                                    String[] cadena = {id_pasivo};

                                    // The id is bound as the argument of "idpasivo=?", so only
                                    // rows with that id are removed.
                                    sifinca_bd.delete(solicitud_sql, query_cond, cadena);

                                    //Se regresa al usuario a la pantalla principal.
                                    Intent i = new Intent(consulta_pasivos.this, pantallaprincipal.class);
                                    // Same return to pantallaprincipal as after a payment.
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                            Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    Bundle extras = new Bundle();
                                    extras.putString("id_usuario", id_usuario);
                                    i.putExtras(extras);
                                    startActivity(i);

                                }
                                sifinca_bd.close();

                            } catch (Exception e) {
                                String mensaje = "Error. No se borró el pasivo.";
                                alerta(mensaje, null, 0, consulta_pasivos.this); //Genera mensaje de alerta.
                            }
                        }

                    })

                    //Opcion no confirma descarta el proceso.
                    .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss(); //Descarta dialogo.
                        }
                    })

                    .setTitle("Confirmar") //Titulo de alerta.
                    .setMessage(mensaje) //Mensaje de la alerta.
                    .create();
            dialogo.show();
        }
        else {
            String mensaje = "No es posible realizar procedimiento porque el pasivo aparece como ya pagado";
            alerta(mensaje, null, 0, this);
        }
    }
}
