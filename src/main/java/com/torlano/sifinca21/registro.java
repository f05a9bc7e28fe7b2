/*
 * Registers a new user on the device and with a remote page. onCreate calls controller140, which
 * counts the rows in usuarios and shows an alert about the three-user limit. guardarRegistro
 * validates the form with controller106 and checks that the two keys match. It then calls
 * controller107, which inserts the user, creates that user's gastos, ingresos, inventario and
 * pasivos tables and returns a cursor on the new row. Only when that cursor is non-null does
 * controller108 send the values in the shared valores field through a WebView.
 */
package com.torlano.sifinca21;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

public class registro extends MainActivity {

  /**
   * Holds the new user's id as text once controller107 runs, and is the suffix of every per-user
   * table name.
   */
  String id_usuario = "";

  /**
   * Shared between controller107, which fills it, and controller108, which reads it to build the
   * query string. controller108 must therefore run after a controller107 call, and each call
   * overwrites the same keys.
   */
  ContentValues valores = new ContentValues();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_registro);

    setTitle(R.string.titulo_registro);

    controller140();

  }

  private void controller140() {
    SQLiteDatabase database = openOrCreateDatabase("sifincabd", Context.MODE_PRIVATE, null);

    try {
      // On a first run the usuarios table does not exist yet, so rawQuery throws and the catch
      // below shows the limit message with an intent to MainActivity.
      Cursor consulta_registros = database.rawQuery("SELECT * FROM usuarios;", null);

      int numero_registros = consulta_registros.getCount();
      // Only the row count is needed, so the cursor is closed before branching.
      consulta_registros.close();

      switch (numero_registros) {
        case 0:
          alerta("Máximo número de registros: 3. Por favor continúe con el registro.", null, 0, this);
          break;

        case 1:
          alerta("Ya hay un usuario registrado. Máximo número de usuarios por dispositivo: 3 .", null, 0, this);
          break;

        case 2:
          alerta("Ya hay dos usuarios registrados. Máximo número de usuarios por dispositivo: 3 .", null, 0, this);
          break;

        // A count of three, or any higher count through default, passes an intent to MainActivity
        // with mode 1. Counts of zero to two only show a message.
        case 3:
          Intent intent3 = new Intent(this, MainActivity.class);
          intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
          alerta("Solo se permite el registro de máximo tres usuarios por dispositivo móvil.", intent3, 1, this);
          break;

        default:
          Intent intent_def = new Intent(this, MainActivity.class);
          intent_def.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
          alerta("Numero de registros existentes: " + numero_registros, intent_def, 1, this);

      }
    } catch (Exception e) {
      Intent intent_ereg = new Intent(this, MainActivity.class);
      intent_ereg.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      alerta("Registros permitidos : 3. ", intent_ereg, 0, this);
    }
    database.close();
  }

  public void guardarRegistro(View view) {

    EditText nombresET = findViewById(R.id.nombresR);
    EditText apellidosET = findViewById(R.id.apellidosR);
    EditText idusuarioRET = findViewById(R.id.idUR);
    EditText telefono_et = findViewById(R.id.telefono);
    EditText correo_e_et = findViewById(R.id.correo_e_registro);
    EditText nombreFincaET = findViewById(R.id.nomFincaR);
    EditText dirFincaET = findViewById(R.id.dirFincaR);
    EditText clave1ET = findViewById(R.id.clave1);
    EditText clave2ET = findViewById(R.id.clave2);

    // controller106 returns false at the first empty or invalid field, so the parses below only
    // see non-empty text.
    boolean verifica = controller106();
    if (verifica) {
      String nombres = nombresET.getText().toString();
      String apellidos = apellidosET.getText().toString();
      // The id and phone are parsed as Long, and the id is widened to double in the controller107
      // call.
      Long idusuario = Long.parseLong(idusuarioRET.getText().toString());
      Long telefono = Long.parseLong(telefono_et.getText().toString());
      String correo_e = correo_e_et.getText().toString();
      String nombrefinca = nombreFincaET.getText().toString();
      String dirfinca = dirFincaET.getText().toString();
      String clave1 = clave1ET.getText().toString();
      String clave2 = clave2ET.getText().toString();

      // controller106 has already checked clave2's length, so a clave1 that matches it has the
      // same length.
      if (clave1.equals(clave2)) {
        Cursor respuesta_reg = controller107(idusuario, nombres, apellidos, telefono, correo_e, nombrefinca, dirfinca, clave1);

        // A null cursor covers a failed insert, a failed read-back, or a failed creation of any
        // per-user table.
        if (respuesta_reg != null) { //Mensaje de confirmación de registro exitoso.
          // The query selects a single primary-key row, so moveToLast lands on the new user:
          // column 0 is idusuario and column 1 is nombres.
          respuesta_reg.moveToLast();
          Intent intent = new Intent(this, MainActivity.class);
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

          // controller108 runs before the alert and before the cursor is closed, and it relies on
          // valores still holding this user's data.
          controller108();
          alerta(respuesta_reg.getString(1) + ": Muy bien. Ya estás registrado." + respuesta_reg.getLong(0), intent, 1, this);
          respuesta_reg.close();

        } else {
          alerta("No fucionó algo en el registro.", null, 0, this);
        }
      } else {
        alerta("Las claves no coinciden. Por favor intenta de nuevo.", null, 0, this);
      }
    }
  }

  /**
   * Returns a cursor on the new usuarios row, or null when the insert, the read-back or any
   * per-user table creation fails. The caller closes the cursor.
   */
  Cursor controller107(double idusuario, String nombres, String apellidos, Long telefono, String correo_e, String nombrefinca, String dirfinca, String clave) {

    valores.put("idusuario", idusuario);
    valores.put("nombres", nombres);
    valores.put("apellidos", apellidos);
    valores.put("telefono", telefono);
    valores.put("correo_e", correo_e);
    valores.put("nombrefinca", nombrefinca);
    valores.put("dirfinca", dirfinca);
    valores.put("clave", clave);

    // The double is cast back to long so table names carry no decimal part. idusuario 1234567 is
    // 1234567.0 as a double but "1234567" here, giving gastos1234567.
    id_usuario = String.valueOf((long) idusuario);

    SQLiteDatabase sifinca_bd = openOrCreateDatabase("sifincabd", Context.MODE_PRIVATE, null);

    try {
      // usuarios is created on the first registration, and IF NOT EXISTS makes later calls no-ops.
      sifinca_bd.execSQL("CREATE TABLE IF NOT EXISTS usuarios (idusuario LONG PRIMARY KEY, nombres VARCHAR," +
              "apellidos VARCHAR,telefono LONG,correo_e VARCHAR, nombrefinca VARCHAR, dirfinca VARCHAR, clave VARCHAR);");
    } catch (Exception e) {
      alerta("Error al crear la tabla usuarios.", null, 0, this);
    }

      try {
        // idusuario is the primary key, so insertOrThrow throws on a duplicate id. Re-registering
        // an id therefore returns null here and no per-user table is touched.
        sifinca_bd.insertOrThrow("usuarios", null, valores);
      } catch (Exception e) {
        alerta("Error al guardar datos de usuario.", null, 0, this);
        return null;
      }

      Cursor respuesta_reg = null;
      try {
        // String.valueOf on the double yields text such as "1234567.0". SQLite applies the
        // column's numeric affinity to it before comparing, so it matches the stored key.
        String[] argumentos = new String[]{String.valueOf(idusuario)};
        respuesta_reg = sifinca_bd.rawQuery("SELECT * FROM usuarios WHERE idusuario=?;", argumentos);
      } catch (Exception e) {
        alerta("Error al leer datos de usuario.", null, 0, this);
      }

      try {
        // The four table creations run one after another, each in its own try, so a failure sets
        // the result to null but the rest are still attempted. recoleccion reads this gastos
        // column order by index.
        String solicitud_sql = "CREATE TABLE IF NOT EXISTS gastos" + id_usuario + " (idgasto INTEGER PRIMARY KEY AUTOINCREMENT," +
                "descripcion VARCHAR, cantidad DOUBLE,vunitario DOUBLE,vtotal DOUBLE,tipogasto VARCHAR, fecha INTEGER,idpasivo INTEGER);";

        sifinca_bd.execSQL(solicitud_sql);
      } catch (Exception e) {
        alerta("Error al crear la tabla gastos. Tal vez ya fue registrado.", null, 0, this);
        respuesta_reg=null;
      }

      try {
        String solicitud_sql = "CREATE TABLE IF NOT EXISTS ingresos" + id_usuario + " (idingreso INTEGER PRIMARY KEY AUTOINCREMENT," +
                "descripcion VARCHAR, cantidad DOUBLE,vunitario DOUBLE,vtotal DOUBLE, fecha INTEGER);";
        sifinca_bd.execSQL(solicitud_sql);
      } catch (Exception e) {
        alerta("Error al crear la tabla ingresos. Tal vez ya fue registrado.", null, 0, this);
        respuesta_reg=null;
      }

      try {
        String solicitud_sql = "CREATE TABLE IF NOT EXISTS inventario" + id_usuario + " (idinventario INTEGER PRIMARY KEY AUTOINCREMENT," +
                "tipoelemento VARCHAR, descripcion VARCHAR, cantidad DOUBLE,vunitario DOUBLE,vtotal DOUBLE,estado VARCHAR," +
                "costodepreciacion DOUBLE, fecha INTEGER);";

        sifinca_bd.execSQL(solicitud_sql);
      } catch (Exception e) {
        alerta("Error al crear la tabla inventario. Tal vez ya fue registrado.", null, 0, this);
        respuesta_reg=null;
      }

      try {
        String solicitud_sql = "CREATE TABLE IF NOT EXISTS pasivos" + id_usuario +
                " (idpasivo INTEGER PRIMARY KEY AUTOINCREMENT," + "tipopasivo VARCHAR, descripcion VARCHAR, monto DOUBLE," +
                "fechaplazo INTEGER,fechapago INTEGER);";

        sifinca_bd.execSQL(solicitud_sql);
      } catch (Exception e) {
        alerta("Error al crear la tabla pasivos. Tal vez ya fue registrado.", null, 0, this);
        respuesta_reg=null;
      }

      return respuesta_reg;
    }

  /**
   * Checks the fields in a fixed order and stops at the first problem, setting an error on that
   * field. correo_e is not checked, so an empty email passes.
   */
  private boolean controller106() {

    EditText nombresET = findViewById(R.id.nombresR);
    EditText apellidosET = findViewById(R.id.apellidosR);
    EditText idusuarioRET = findViewById(R.id.idUR);
    EditText telefono_et = findViewById(R.id.telefono);
    EditText nombreFincaET = findViewById(R.id.nomFincaR);
    EditText dirFincaET = findViewById(R.id.dirFincaR);
    EditText clave1ET = findViewById(R.id.clave1);
    EditText clave2ET = findViewById(R.id.clave2);
    CheckBox acepta_nor_legales = findViewById(R.id.acepta_normas_reg);

    if (nombresET.length() == 0) {
      nombresET.setError("Por favor completa este campo.");
      return false;
    }
    if (apellidosET.length() == 0) {
      apellidosET.setError("Por favor completa este campo.");
      return false;
    }
    if (idusuarioRET.length() == 0) {
      idusuarioRET.setError("Por favor completa este campo.");
      return false;
    }
    if (telefono_et.length() == 0) {
      telefono_et.setError("Por favor completa este campo.");
      return false;
    }
    if (nombreFincaET.length() == 0) {
      nombreFincaET.setError("Por favor completa este campo.");
      return false;
    }
    if (dirFincaET.length() == 0) {
      dirFincaET.setError("Por favor completa este campo.");
      return false;
    }
    if (clave1ET.length() == 0) {
      clave1ET.setError("Por favor completa este campo.");
      return false;
    }
    if (clave2ET.length() == 0) {
      clave2ET.setError("Por favor completa este campo.");
      return false;
    }
    // Reached only when clave2 is non-empty: lengths 1 to 6 fail, and 7 or more pass.
    if (clave2ET.length() < 7) {
      clave2ET.setError("La clave debe tener más de 7 caracteres");
      return false;
    }
    if (!acepta_nor_legales.isChecked()) {
      acepta_nor_legales.setError("Debes aceptar las normas legales de registro.");
      return false;
    }

    return true;
  }

  /**
   * Sends the registration as a GET request. Each value from valores is URL-encoded and joined
   * into a query string, which is appended to a fixed page address and loaded in the layout's
   * WebView.
   */
  public void controller108() {

    // identificacion goes through formatearNumero mode 4 instead of Uri.encode. The cast to double
    // holds because controller107 stored idusuario as a Double.
    Bundle bundle = new Bundle();

    // Los valores se codifican para que caracteres como '&' o '#' no alteren la consulta.
    bundle.putString("valores", "?" + "nombres=" + Uri.encode(String.valueOf(valores.get("nombres"))) +
            "&apellidos=" + Uri.encode(String.valueOf(valores.get("apellidos"))) + "&identificacion=" + formatearNumero((double) valores.get("idusuario"), 4, "") +
            "&telefono=" + Uri.encode(String.valueOf(valores.get("telefono"))) + "&nombre_finca=" + Uri.encode(String.valueOf(valores.get("nombrefinca"))) +
            "&correo_e=" + Uri.encode(String.valueOf(valores.get("correo_e"))) + "&provincia=" + Uri.encode(String.valueOf(valores.get("departamento"))) + "&dir_finca=" + Uri.encode(String.valueOf(valores.get("dirfinca"))) +
            "&clave=" + Uri.encode(String.valueOf(valores.get("clave"))));

    WebView webview_registro = findViewById(R.id.webview_registro);
    webview_registro.getSettings().setJavaScriptEnabled(true);
    // The Bundle only carries the string built above to this call.
    webview_registro.loadUrl("https://registro.example/sifinca/model/registraUSIfincaApp.php" + bundle.getString("valores"));

  }

  /**
   * Opens the legal-terms screen without finishing this one.
   */
  public void controller012(View view) {
    Intent intent = new Intent(this, terminosLegales.class);
    startActivity(intent);

  }
}
