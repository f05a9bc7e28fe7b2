/*
 * Shows and edits the signed-in user's profile, kept in the local SQLite database "sifincabd",
 * table usuarios, and sends each change to a web server by loading a GET URL in the screen's
 * WebView. onCreate reads the user id, the password given by the caller and a desde_ingresar flag
 * from the intent extras, binds the views and loads the row. cargarDatosUsuario copies the stored
 * password into the clave field, and cambiarClave checks the old password against that cached
 * value. The edit button switches between editing profile fields and editing password fields.
 * Wiping data takes two steps: controller112 reads the password and alerta3 asks for it again
 * before dropping the user's tables.
 */
package com.torlano.sifinca21;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

/**
 * The alerta helper called throughout takes a message, an optional Intent, an int and a Context,
 * and is inherited from pantallaprincipal.
 */
public class perfil extends pantallaprincipal implements View.OnClickListener {
    String id_usuario;
    EditText nombres_et_perfil,apellidos_et,telefono_et,correo_e_et,nombre_finca_et,vereda_finca_et;
    EditText clave_et,clave_nueva1_tv,clave_nueva2_tv;
    Button cambia_clave,elimina_todos_datos;
    /**
     * Password read from column 7 of the usuarios row by consultarUsuario; it stays empty if that
     * read fails.
     */
    String clave="";
    String clave_usuario;
    /**
     * Boxed flag from the extras; getBoolean gives false when the key is absent, so it is never
     * null here.
     */
    Boolean desde_ingresar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfil);
        elimina_todos_datos=findViewById(R.id.b_elimina_todos_datos);
        cambia_clave=findViewById(R.id.b_cambia_clave);
        cambia_clave.setOnClickListener(this);
        setTitle(R.string.titulo_perfil);
        // The caller must supply extras with id_usuario; with no extras at all, bundle is null and
        // the next line throws.
        Bundle bundle=getIntent().getExtras();
        id_usuario=bundle.getString("id_usuario");
        nombres_et_perfil=findViewById(R.id.et_nombres_perfil);
        apellidos_et=findViewById(R.id.et_apellidos_perfil);
        telefono_et=findViewById(R.id.et_telefono_perfil);
        correo_e_et=findViewById(R.id.et_correo_perfil);
        nombre_finca_et=findViewById(R.id.et_nombre_finca_perfil);
        vereda_finca_et=findViewById(R.id.et_vereda_finca_perfil);
        clave_et=findViewById(R.id.et_clave_cc);
        clave_nueva1_tv=findViewById(R.id.et_n_clave1);
        clave_nueva2_tv=findViewById(R.id.et_n_clave2);
        clave_usuario=bundle.getString("clave_usuario");
        desde_ingresar=bundle.getBoolean("desde_ingresar");
        // Must run after every EditText above is bound, because it writes into all of them.
        cargarDatosUsuario();
    }

    /**
     * Fills the six profile fields from columns 1 to 6 of the row, which relies on the table's
     * column order. If the query failed, the cursor is null or not on a row, the getString calls
     * throw, and the user sees an alert instead of data.
     */
    public void cargarDatosUsuario(){
        try {
            Cursor datos_usuario;
            datos_usuario = consultarUsuario();
            nombres_et_perfil.setText(datos_usuario.getString(1));
            apellidos_et.setText(datos_usuario.getString(2));
            telefono_et.setText(datos_usuario.getString(3));
            correo_e_et.setText(datos_usuario.getString(4));
            nombre_finca_et.setText(datos_usuario.getString(5));
            vereda_finca_et.setText(datos_usuario.getString(6));
            // When the user arrived from the login screen, the old password is prefilled from the
            // extras and locked, so the change-password form only needs the new one.
            if (desde_ingresar){
                clave_et.setText(clave_usuario);
                clave_et.setFocusable(false);
            }else{
                clave_et.setFocusable(true);
            }
            datos_usuario.close();
        }catch (Exception e){
            alerta("No encontrados datos de usuario.",null,0,this);
        }
    }

    /**
     * Returns the cursor moved to the last matching row, or null if opening the database or
     * running the query throws. Side effect: caches column 7 in clave, which cambiarClave later
     * compares against. An empty result makes getString throw; that error is swallowed and the
     * unpositioned cursor is returned.
     */
    public Cursor consultarUsuario(){
        Cursor respuesta_bus = null;
        try {
            SQLiteDatabase sifinca_bd = openOrCreateDatabase("sifincabd", Context.MODE_PRIVATE, null);
            String argumentos[] = {id_usuario};
            respuesta_bus =sifinca_bd.rawQuery("SELECT * FROM usuarios WHERE idusuario=?",argumentos);
            respuesta_bus.moveToLast();
            clave=respuesta_bus.getString(7);
            sifinca_bd.close();
        }catch (Exception e){

        }
        return respuesta_bus;
    }

    /**
     * Handles the change-password button, the only view registered to this listener. Both
     * new-password entries must match exactly; two empty entries also match and go on to
     * cambiarClave.
     */
    @Override
    public void onClick(View v) {
        try {
            String clave_nueva1 = clave_nueva1_tv.getText().toString();
            String clave_nueva2 = clave_nueva2_tv.getText().toString();
            if (clave_nueva1.equals(clave_nueva2)) {
                cambiarClave(clave_nueva1);
            } else {
                alerta("Las claves no coinciden.", null, 0, this);
            }
        }catch (Exception e){
        }
    }

    /**
     * Changes the password only when the old-password text equals the cached clave. It then writes
     * the new value into the usuarios row, builds an intent back to MainActivity carrying the id
     * and new password, and notifies the server. If any step throws, the user gets the
     * database-access alert.
     */
    public void cambiarClave(String clave_nueva){
        try {
            EditText clave_anterior_tv = findViewById(R.id.et_clave_cc);
            String clave_a_t = clave_anterior_tv.getText().toString();
            ContentValues valores = new ContentValues();
            valores.put("clave", clave_nueva);
            // clave comes from the database, not from the extras, so a failed load leaves it
            // empty. In that case only an empty old-password entry passes this check.
            if (clave.equals(clave_a_t)) {
                SQLiteDatabase sifinca_bd = openOrCreateDatabase("sifincabd", Context.MODE_PRIVATE, null);
                String solicitud_sql = "UPDATE usuarios SET clave=? WHERE idusuario=?";
                final String[] argumentos = {id_usuario};
                sifinca_bd.rawQuery(solicitud_sql, new String[]{clave_nueva, id_usuario}).close();
                sifinca_bd.update("usuarios", valores, "idusuario=?", argumentos);
                sifinca_bd.close();
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                Bundle bundle = new Bundle();
                bundle.putString("id_usuario", id_usuario);
                bundle.putString("clave_usuario", clave_nueva);
                intent.putExtras(bundle);
                //Enviar Cambio a servidor
                enviarCambioClave(clave_a_t,clave_nueva);
                alerta("Contraseña actualizada.",intent,1,this);
            } else {
                alerta("Error en clave anterior de usuario.",null,0,this);
            }
        }catch (Exception e){
        alerta("Sin acceso a base de datos..",null,0,this);
        }
    }
    /**
     * First step of the delete-all action: reads the current stored password. On failure it uses
     * an empty string, so the confirmation dialog then accepts only an empty entry.
     */
    public void controller112(View v){
        String clave_usuario;
        Cursor respuesta_consulta_usuario;
        String argumentos[];
        try {
            SQLiteDatabase sifinca_bd = openOrCreateDatabase("sifincabd", Context.MODE_PRIVATE, null);
            argumentos = new String[]{id_usuario};
            respuesta_consulta_usuario = sifinca_bd.rawQuery("SELECT clave FROM usuarios WHERE idusuario=?", argumentos);
            respuesta_consulta_usuario.moveToFirst();
            clave_usuario = respuesta_consulta_usuario.getString(0);
            respuesta_consulta_usuario.close();
            sifinca_bd.close();
        }catch (Exception e){
            alerta("Error. No se consultó tabla de usuario.",null,0,this);
            clave_usuario="";
        }
        try {
            alerta3("Por favor ingrese su clave personal.", clave_usuario, this);
        }catch(Exception e){
            try {
                alerta("No fue posible borrar la base de datos", null, 0, this);
            }catch (Exception e2){
            }
        }
    }
    /**
     * Builds the confirmation dialog from the alerta3 layout. Its OK handler compares the typed
     * text with clave_usuario. On a match it drops the user's gastos, ingresos, inventario and
     * pasivos tables and deletes the user's usuarios row. A mismatch leaves everything untouched.
     */
    public void alerta3(String mensaje, final String clave_usuario, Context contexto1){
        final View view=View.inflate(this,R.layout.alerta3,null);
        AlertDialog alertDialogb = new AlertDialog.Builder(contexto1).create();
        alertDialogb.setTitle("Alerta");
        alertDialogb.setMessage(mensaje);
        alertDialogb.setView(view);
        alertDialogb.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        EditText et_clave_bbd = view.findViewById(R.id.et_clave_bbd);
                        String clave_bbd=et_clave_bbd.getText().toString();
                        if(clave_bbd.equals(clave_usuario)){
                            SQLiteDatabase sifinca_bd = openOrCreateDatabase("sifincabd", Context.MODE_PRIVATE, null);
                            try {
                                // Each table name is the prefix followed by the user id, quoted by
                                // tablaUsuario; for example, user 7 gives "gastos7".
                                String solicitud_sql = "DROP TABLE IF EXISTS " + tablaUsuario("gastos");
                                sifinca_bd.execSQL(solicitud_sql);
                                sifinca_bd.delete(tablaUsuario("ingresos"), "", null);
                                solicitud_sql = "DROP TABLE IF EXISTS " + tablaUsuario("ingresos");
                                sifinca_bd.execSQL(solicitud_sql);
                                sifinca_bd.delete(tablaUsuario("inventario"), "idinventario>0", null);
                                solicitud_sql = "DROP TABLE IF EXISTS " + tablaUsuario("inventario");
                                sifinca_bd.execSQL(solicitud_sql);
                                sifinca_bd.delete(tablaUsuario("pasivos"), "idpasivo>0", null);
                                solicitud_sql = "DROP TABLE IF EXISTS " + tablaUsuario("pasivos");
                                sifinca_bd.execSQL(solicitud_sql);
                                // The user's row is removed last, after the tables, so an error
                                // part way through still leaves the account row in place.
                                sifinca_bd.delete("usuarios", "idusuario=?", new String[]{id_usuario});
                                Intent intent = new Intent(perfil.this, MainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                alerta("Se ha borrado los datos de usuario.", intent, 1, perfil.this);
                            }catch (Exception e){
                                alerta("Error al borrar datos.",null,0,perfil.this);
                            }
                            // Runs after both the success and the error path, so the database is
                            // closed either way.
                            sifinca_bd.close();
                        }else{
                            alerta("Las claves no coinciden.",null,0,perfil.this);
                        }
                    }
                });

        alertDialogb.show();
    }

    /**
     * Builds a per-user table name and quotes it as an SQLite identifier by wrapping it in double
     * quotes and doubling any quote inside. For example, prefix "ingresos" with id a"b gives
     * "ingresosa""b".
     */
    private String tablaUsuario(String prefijo) {
        String nombre = prefijo + id_usuario;
        return "\"" + nombre.replace("\"", "\"\"") + "\"";
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }





    /**
     * Toggles the profile form. In view mode it unlocks the six profile fields, locks the password
     * fields and both action buttons, and relabels the button. In edit mode it saves the fields,
     * sends them to the server and restores the opposite locks.
     */
    public void controller121(View v){
        Boolean editable=true;
        final Button b_editar=(Button)v;
        // The button's label selects the branch: "Actualizar datos" is the label the edit-mode
        // branch below sets.
        if (b_editar.getText()=="Actualizar datos"){
            SQLiteDatabase sifinca_bd;
            sifinca_bd = openOrCreateDatabase("sifincabd", Context.MODE_PRIVATE, null);
            String argumentos[];
            //Actualizar datos en SQLite
            ContentValues valores = new ContentValues();
            valores.put("nombres",nombres_et_perfil.getText().toString());
            valores.put("apellidos",apellidos_et.getText().toString());
            valores.put("telefono",telefono_et.getText().toString());
            valores.put("correo_e",correo_e_et.getText().toString());
            valores.put("nombrefinca",nombre_finca_et.getText().toString());
            valores.put("dirfinca",vereda_finca_et.getText().toString());
            argumentos = new String[]{id_usuario};
            // Only the six profile columns are written; the password column is left unchanged.
            sifinca_bd.update("usuarios", valores,"idusuario=?", argumentos);
            sifinca_bd.close();
            enviarActualizacionDatos(valores);
            b_editar.setText(R.string.t_editar);
            editable=false;
            nombres_et_perfil.setFocusableInTouchMode(editable);
            apellidos_et.setFocusableInTouchMode(editable);
            telefono_et.setFocusableInTouchMode(editable);
            correo_e_et.setFocusableInTouchMode(editable);
            nombre_finca_et.setFocusableInTouchMode(editable);
            vereda_finca_et.setFocusableInTouchMode(editable);
            clave_nueva1_tv.setFocusable(true);
            clave_nueva2_tv.setFocusable(true);
            clave_et.setFocusable(true);
            cambia_clave.setClickable(true);
            elimina_todos_datos.setClickable(true);

            // After saving, the alert is given an intent back to pantallaprincipal with the user
            // id, in the same way the password change passes one to MainActivity.
            Intent intent=new Intent(this,pantallaprincipal.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("id_usuario",id_usuario);
            alerta("Datos actualizados.",intent,1,this);
            return;
        }
        nombres_et_perfil.setFocusableInTouchMode(editable);
        apellidos_et.setFocusableInTouchMode(editable);
        telefono_et.setFocusableInTouchMode(editable);
        correo_e_et.setFocusableInTouchMode(editable);
        nombre_finca_et.setFocusableInTouchMode(editable);
        vereda_finca_et.setFocusableInTouchMode(editable);
        clave_nueva1_tv.setFocusable(false);
        clave_nueva2_tv.setFocusable(false);
        clave_et.setFocusable(false);
        cambia_clave.setClickable(false);
        elimina_todos_datos.setClickable(false);
        b_editar.setText("Actualizar datos");
    }

    /**
     * Sends the old and new passwords to the server as URL-encoded query parameters by loading the
     * URL in the WebView. The response is not read here. The Bundle only holds the query string
     * between building it and loading it.
     */
    private void enviarCambioClave(String clave_anterior, String clave_nueva) {
        //Enviar args al servidor web
        Bundle bundle2 = new Bundle();
        String valores = "?id_usuario=" + Uri.encode(id_usuario) + "&clave_nueva=" + Uri.encode(clave_nueva) + "&clave_anterior=" + Uri.encode(clave_anterior);
        bundle2.putString("valores", valores);
        WebView myWebView = findViewById(R.id.webview_perfil);
        WebSettings webSettings = myWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        myWebView.loadUrl("https://www.sifinca-web.example/sifinca/model/cambioClaveApp.php" + bundle2.getString("valores"));
    }
    private void enviarActualizacionDatos(ContentValues valores){
        //Enviar actualizacion de datos al servidor
        Bundle bundle2_act = new Bundle();
        // Local column names nombrefinca and dirfinca become the query parameters nombre_finca and
        // dir_finca.
        String valores_act = "?id_usuario=" + Uri.encode(id_usuario) + "&nombres=" + Uri.encode(valores.getAsString("nombres")) +
                "&apellidos=" + Uri.encode(valores.getAsString("apellidos")) + "&telefono=" + Uri.encode(valores.getAsString("telefono")) +
                "&correo_e=" + Uri.encode(valores.getAsString("correo_e")) + "&nombre_finca=" + Uri.encode(valores.getAsString("nombrefinca")) +
                "&dir_finca=" + Uri.encode(valores.getAsString("dirfinca"));
        bundle2_act.putString("valores", valores_act);
        WebView myWebView = findViewById(R.id.webview_perfil);
        WebSettings webSettings = myWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        myWebView.loadUrl("https://www.sifinca-web.example/sifinca/model/actualizaUsuarioApp.php" + bundle2_act.getString("valores"));
    }

    //Para enviar mensaje desde webview
    public void controller124(View v){
        EditText et_mensaje_consulta=findViewById(R.id.et_mensaje_consulta);
        String mensaje_consulta;
        mensaje_consulta=et_mensaje_consulta.getText().toString();
        Bundle bundle_mensaje_consulta = new Bundle();
        String valores_mensaje_consulta = "?id_usuario=" + Uri.encode(id_usuario) + "&mensaje_consulta=" + Uri.encode(mensaje_consulta);
        bundle_mensaje_consulta.putString("valores", valores_mensaje_consulta);
        WebView myWebView = findViewById(R.id.webview_perfil);
        WebSettings webSettings = myWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        myWebView.loadUrl("https://www.sifinca-web.example/sifinca/model/enviaConsulta.php" + bundle_mensaje_consulta.getString("valores"));
        // loadUrl only starts the request, so this alert shows before any answer from the server
        // and does not confirm delivery.
        alerta("Mensaje de consulta enviado.",null,0,this);
    }

}
