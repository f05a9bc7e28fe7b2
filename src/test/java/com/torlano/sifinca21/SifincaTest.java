/*
 * Test helpers drive the app's screens under Robolectric the way a user would. open and next build
 * an activity from an intent; type, click and elegir change views and then run pending main-looper
 * work; dialog, alert and press read or answer the latest alert dialog. Higher-level helpers chain
 * these steps: registrar fills the registration form, menu opens the main menu with a user id and
 * password, and gastar and ingresar go from that menu to the expense or income form and save it.
 * bd and contar read the app's database by name, so they see whatever the screens wrote earlier in
 * the same test.
 */
package com.torlano.sifinca21;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** What the tests share: the screens as a user reaches them, and the dialogs they show. */
@RunWith(RobolectricTestRunner.class)
public abstract class SifincaTest {

    /**
     * Builds the screen through its whole start lifecycle via setup(). A null id_usuario gives an
     * intent with no extras, as for screens reached before login.
     */
    static <T extends Activity> T open(Class<T> screen, String id_usuario) {
        Intent intent = new Intent();
        if (id_usuario != null) {
            Bundle extras = new Bundle();
            extras.putString("id_usuario", id_usuario);
            intent.putExtras(extras);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen that the last action of from started, opened with the intent it was given. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) {
        // Takes the next intent the shadow recorded and removes it from the queue, so a second
        // call with no new action in between fails the assertNotNull.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        try {
            // The activity class is loaded by the name in the intent's component, so the same
            // intent, extras included, starts the real screen.
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling the main looper runs work the click posted, such as showing a dialog or starting
        // a screen, before the test checks anything.
        ShadowLooper.idleMainLooper();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    static AlertDialog dialog() {
        // Pending looper tasks run first, so a dialog posted by the last action is already showing
        // when the latest one is looked up.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no dialog was shown", dialog);
        return dialog;
    }

    static String alert() {
        return shadowOf(dialog()).getMessage().toString();
    }

    /** Presses a button of the latest dialog: AlertDialog.BUTTON_POSITIVE, _NEGATIVE or _NEUTRAL. */
    static void press(int which) {
        // which selects the button, and idling afterwards lets the button's handler finish.
        dialog().getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Registers a user through the registration screen, as a new user does. */
    static registro registrar(String id, String clave) {
        registro screen = open(registro.class, null);
        type(screen, R.id.nombresR, "Ana");
        type(screen, R.id.apellidosR, "Pérez");
        type(screen, R.id.idUR, id);
        type(screen, R.id.telefono, "3001234567");
        type(screen, R.id.correo_e_registro, "ana@finca.example");
        type(screen, R.id.nomFincaR, "La Esperanza");
        type(screen, R.id.dirFincaR, "El Carmen");
        type(screen, R.id.clave1, clave);
        type(screen, R.id.clave2, clave);
        ((CheckBox) screen.findViewById(R.id.acepta_normas_reg)).setChecked(true);
        // The save handler is called directly with the save button as its view argument, and no
        // looper idle follows.
        screen.guardarRegistro(screen.findViewById(R.id.boton_gregistro));
        return screen;
    }

    /** The menu of a logged-in user, as the login opens it. */
    static pantallaprincipal menu(String id, String clave) {
        // Unlike open, this intent also carries clave_usuario alongside id_usuario.
        Intent intent = new Intent();
        Bundle extras = new Bundle();
        extras.putString("id_usuario", id);
        extras.putString("clave_usuario", clave);
        intent.putExtras(extras);
        return Robolectric.buildActivity(pantallaprincipal.class, intent).setup().get();
    }

    static SQLiteDatabase bd() {
        // Opens the database named sifincabd in the test application, the same file the screens
        // write to.
        return RuntimeEnvironment.getApplication().openOrCreateDatabase("sifincabd", Context.MODE_PRIVATE, null);
    }

    static int contar(String sql) {
        // The query must return a number in the first column of its first row, such as a COUNT.
        // Try-with-resources closes the cursor.
        try (Cursor c = bd().rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    static void elegir(Activity screen, int spinner, int posicion) {
        ((Spinner) screen.findViewById(spinner)).setSelection(posicion);
        // Idling after setSelection lets the selection listener's effects settle before the next
        // field is filled.
        ShadowLooper.idleMainLooper();
    }

    /** Fills the expense form as a user does and saves it. */
    static gastos gastar(pantallaprincipal menu, int tipo, String descripcion, String cantidad, String valor, String fecha) {
        // The menu button starts the expense screen, and next builds it from that intent, so
        // id_usuario comes from the menu.
        click(menu, R.id.b_gastos);
        gastos screen = next(menu);
        elegir(screen, R.id.spinner_tipo_gasto, tipo);
        type(screen, R.id.descripcion_gasto, descripcion);
        type(screen, R.id.cantidad_gasto, cantidad);
        type(screen, R.id.v_unitario_gasto, valor);
        type(screen, R.id.fecha_gasto, fecha);
        click(screen, R.id.b_guarda_gasto);
        return screen;
    }

    static ingresos ingresar(pantallaprincipal menu, String descripcion, String cantidad, String valor) {
        click(menu, R.id.b_ingresos);
        ingresos screen = next(menu);
        type(screen, R.id.descripcion_ingreso, descripcion);
        type(screen, R.id.cantidad_ingreso, cantidad);
        type(screen, R.id.v_unitario_ingreso, valor);
        // The date is fixed, so every income entered through this helper gets the same date.
        type(screen, R.id.fecha_ingreso, "20260310");
        click(screen, R.id.b_guarda_ingreso);
        return screen;
    }

    static String celda(TableLayout tabla, int fila, int columna) {
        // fila indexes the table's child rows and columna indexes the views inside that row; the
        // cell must be a TextView or the cast fails.
        return ((TextView) ((TableRow) tabla.getChildAt(fila)).getChildAt(columna)).getText().toString();
    }

    /** Presses the delete button, the last view of a data row, then confirms. */
    static void borrarFila(TableLayout tabla, int fila) {
        TableRow row = (TableRow) tabla.getChildAt(fila);
        // The row's last child is taken to be the delete button, so this only works for rows that
        // end with it.
        row.getChildAt(row.getChildCount() - 1).performClick();
        // The confirmation text is checked before confirming, so any other dialog fails the test
        // instead of being accepted.
        assertTrue(alert().startsWith("¿Estás seguro de que deseas eliminar el "));
        press(AlertDialog.BUTTON_POSITIVE);
    }

    static void vuelveAlMenuDelUsuario(Activity screen) {
        // Consumes the next started intent and checks that it returns to pantallaprincipal for
        // user 1010, so it only fits tests that use that id.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(pantallaprincipal.class.getName(), intent.getComponent().getClassName());
        assertEquals("1010", intent.getStringExtra("id_usuario"));
    }
}

