/*
 * Exercises the account screens end to end against the app's database and the URLs their web views
 * load. It covers registration, login, and the profile's edit, password change, delete and message
 * actions, along with the refusals of each. Tests read stored state directly through bd():
 * tablaExiste checks whether a per-user table such as gastos1010 was made or dropped, and clave
 * reads a stored password. Most tests first register user 1010 with password secreta1, then reach
 * the screen under test through the main screen or the menu, so each depends on that registration
 * succeeding.
 */
package com.torlano.sifinca21;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AccountTest extends SifincaTest {

    /**
     * Reports whether a table of this name exists by looking it up in sqlite_master; moveToFirst
     * is true only when the query returned a row.
     */
    static boolean tablaExiste(String nombre) {
        try (Cursor c = bd().rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?",
                new String[]{nombre})) {
            return c.moveToFirst();
        }
    }

    static String clave(String id) {
        // Before any registration the usuarios table may not exist, and querying a missing table
        // throws, so null is returned instead; null therefore means either no table or no row for
        // that id.
        if (!tablaExiste("usuarios")) return null;
        try (Cursor c = bd().rawQuery("SELECT clave FROM usuarios WHERE idusuario=?", new String[]{id})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /**
     * Returns the last URL the given WebView was asked to load, as recorded by its Robolectric
     * shadow; it is null when nothing was loaded, which the duplicate-registration case relies on.
     */
    static String cargada(android.app.Activity screen, int webview) {
        return shadowOf((WebView) screen.findViewById(webview)).getLastLoadedUrl();
    }

    /**
     * Opens a fresh main screen, types the id and password and presses login; whether a menu, the
     * profile or an alert follows is left for the caller to check.
     */
    static MainActivity login(String id, String clave) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        type(main, R.id.usuarioET, id);
        type(main, R.id.claveET, clave);
        click(main, R.id.boton_ingreso);
        return main;
    }

    /**
     * Reaches the profile the way a user does: from the menu of a logged-in user, through the
     * profile button.
     */
    static perfil perfilDelMenu(String id, String clave) {
        pantallaprincipal menu = menu(id, clave);
        click(menu, R.id.b_perfil);
        return next(menu);
    }

    // The jobs

    @Test
    public void registerStoresTheUserCreatesItsTablesAndSendsTheForm() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.boton_registro);
        registro screen = next(main);
        // Opening registration with no user stored shows the allowed count of 3 before anything is
        // typed.
        assertEquals("Registros permitidos : 3. ", alert());
        type(screen, R.id.nombresR, "Ana");
        type(screen, R.id.apellidosR, "Pérez");
        type(screen, R.id.idUR, "1010");
        type(screen, R.id.telefono, "3001234567");
        type(screen, R.id.correo_e_registro, "ana@finca.example");
        type(screen, R.id.nomFincaR, "La Esperanza");
        type(screen, R.id.dirFincaR, "El Carmen");
        type(screen, R.id.clave1, "secreta1");
        type(screen, R.id.clave2, "secreta1");
        ((CheckBox) screen.findViewById(R.id.acepta_normas_reg)).setChecked(true);
        click(screen, R.id.boton_gregistro);

        // A successful registration stores the password in usuarios and creates the user's four
        // tables, each named with the id as suffix, e.g. gastos1010 for id 1010.
        assertEquals("Ana: Muy bien. Ya estás registrado.1010", alert());
        assertEquals("secreta1", clave("1010"));
        for (String tabla : new String[]{"gastos1010", "ingresos1010", "inventario1010", "pasivos1010"}) {
            assertTrue(tabla, tablaExiste(tabla));
        }
        // The form is also sent as a query string through the registration web view, with the id
        // and the password among its parameters.
        String url = cargada(screen, R.id.webview_registro);
        assertTrue(url, url.startsWith("https://registro.example/sifinca/model/registraUSIfincaApp.php?nombres=Ana"));
        assertTrue(url, url.contains("&identificacion=1010&") && url.contains("&clave=secreta1"));
        // Dismissing the success alert with its neutral button returns to MainActivity.
        press(AlertDialog.BUTTON_NEUTRAL);
        assertEquals(MainActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // With one user stored, opening registration again shows the already-registered alert with
        // the limit of 3.
        registro again = open(registro.class, null);
        assertEquals("Ya hay un usuario registrado. Máximo número de usuarios por dispositivo: 3 .", alert());
    }

    @Test
    public void termsOpenFromTheRegistration() {
        registro screen = open(registro.class, null);
        click(screen, R.id.boton_ter_legales);
        terminosLegales terms = next(screen);
        assertTrue(StartAndMenuTest.shown(terms.getWindow().getDecorView(),
                terms.getString(R.string.terminos_legales)));
    }

    @Test
    public void loginOpensTheMenuOfTheUser() {
        // Logging in with the stored id and password hands both to the menu, which keeps them as
        // id_usuario and clave_usuario.
        registrar("1010", "secreta1");
        MainActivity main = login("1010", "secreta1");
        pantallaprincipal menu = next(main);
        assertEquals("1010", menu.id_usuario);
        assertEquals("secreta1", menu.clave_usuario);
    }

    @Test
    public void theMailedCodeOpensTheProfile() {
        // Logging in with the coded form of the password, not the password itself, opens the
        // profile flagged desde_ingresar, with the real password already in the current-password
        // field.
        registrar("1010", "secreta1");
        // codificarClave of "secreta1": each digit and lower-case letter through the table.
        MainActivity main = login("1010", "6ay4a8ub");
        perfil profile = next(main);
        assertTrue(profile.desde_ingresar);
        assertEquals("secreta1", text(profile, R.id.et_clave_cc));

        // Saved from here, the profile leads to the menu of this user.
        click(profile, R.id.b_editar);
        // As in editAndSaveTheProfile, the first press of b_editar enables editing and the second
        // saves; the neutral button then starts the next screen with id_usuario 1010 as its extra.
        click(profile, R.id.b_editar);
        press(AlertDialog.BUTTON_NEUTRAL);
        assertEquals("1010", shadowOf(profile).getNextStartedActivity().getStringExtra("id_usuario"));
    }

    @Test
    public void moreThanThreeFailuresOfferTheRecoveryCode() {
        registrar("1010", "secreta1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        type(main, R.id.usuarioET, "1010");
        type(main, R.id.claveET, "otra");
        // Each of the first three wrong attempts is only denied; the fourth shows the recovery
        // offer, and accepting it loads a URL carrying the id and the stored password.
        for (int i = 0; i < 3; i++) {
            click(main, R.id.boton_ingreso);
            assertEquals("Acceso denegado.", alert());
        }
        click(main, R.id.boton_ingreso);
        assertTrue(alert().startsWith("Si deseas recuperar tu contraseña"));
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("https://www.soporte-app.example/sifinca/model/recuperaClave.php?id_usuario=1010&clave_bd_app=secreta1",
                cargada(main, R.id.webview_recuperar_clave));
    }

    @Test
    public void profileShowsTheStoredData() {
        // Each profile field is filled from the usuarios row that registration wrote.
        registrar("1010", "secreta1");
        perfil profile = perfilDelMenu("1010", "secreta1");
        assertEquals("Ana", text(profile, R.id.et_nombres_perfil));
        assertEquals("Pérez", text(profile, R.id.et_apellidos_perfil));
        assertEquals("3001234567", text(profile, R.id.et_telefono_perfil));
        assertEquals("ana@finca.example", text(profile, R.id.et_correo_perfil));
        assertEquals("La Esperanza", text(profile, R.id.et_nombre_finca_perfil));
        assertEquals("El Carmen", text(profile, R.id.et_vereda_finca_perfil));
    }

    @Test
    public void editAndSaveTheProfile() {
        registrar("1010", "secreta1");
        perfil profile = perfilDelMenu("1010", "secreta1");
        // The first press of b_editar makes the fields focusable in touch mode; the second writes
        // the edited name to usuarios and sends it percent-encoded, so the space becomes %20.
        click(profile, R.id.b_editar);
        assertTrue(profile.findViewById(R.id.et_nombres_perfil).isFocusableInTouchMode());
        type(profile, R.id.et_nombres_perfil, "Ana María");
        click(profile, R.id.b_editar);
        assertEquals("Datos actualizados.", alert());
        try (Cursor c = bd().rawQuery("SELECT nombres FROM usuarios WHERE idusuario=1010", null)) {
            c.moveToFirst();
            assertEquals("Ana María", c.getString(0));
        }
        assertTrue(cargada(profile, R.id.webview_perfil).startsWith(
                "https://www.sifinca-web.example/sifinca/model/actualizaUsuarioApp.php?id_usuario=1010&nombres=Ana%20Mar"));
    }

    @Test
    public void changeThePassword() {
        registrar("1010", "secreta1");
        perfil profile = perfilDelMenu("1010", "secreta1");
        // With the current password matching the stored one and both new fields equal, the new
        // password is stored and the change URL carries both the new and the old one.
        type(profile, R.id.et_clave_cc, "secreta1");
        type(profile, R.id.et_n_clave1, "nuevaclave");
        type(profile, R.id.et_n_clave2, "nuevaclave");
        click(profile, R.id.b_cambia_clave);
        assertEquals("Contraseña actualizada.", alert());
        assertEquals("nuevaclave", clave("1010"));
        assertEquals("https://www.sifinca-web.example/sifinca/model/cambioClaveApp.php?id_usuario=1010&clave_nueva=nuevaclave&clave_anterior=secreta1",
                cargada(profile, R.id.webview_perfil));
    }

    @Test
    public void deleteAllTheUsersData() {
        registrar("1010", "secreta1");
        perfil profile = perfilDelMenu("1010", "secreta1");
        // Deleting asks for the password in the dialog's et_clave_bbd field; with the right one
        // the usuarios row and all four per-user tables are removed, so clave returns null.
        click(profile, R.id.b_elimina_todos_datos);
        AlertDialog asks = dialog();
        assertEquals("Por favor ingrese su clave personal.", shadowOf(asks).getMessage().toString());
        ((EditText) asks.findViewById(R.id.et_clave_bbd)).setText("secreta1");
        press(AlertDialog.BUTTON_NEUTRAL);
        assertEquals("Se ha borrado los datos de usuario.", alert());
        assertNull(clave("1010"));
        for (String tabla : new String[]{"gastos1010", "ingresos1010", "inventario1010", "pasivos1010"}) {
            assertFalse(tabla, tablaExiste(tabla));
        }
    }

    @Test
    public void sendAMessage() {
        registrar("1010", "secreta1");
        perfil profile = perfilDelMenu("1010", "secreta1");
        // The inverted question mark is percent-encoded from its UTF-8 bytes as %C2%BF in the
        // query string.
        type(profile, R.id.et_mensaje_consulta, "¿Cómo registro una venta?");
        click(profile, R.id.b_mensaje_servidor);
        assertEquals("Mensaje de consulta enviado.", alert());
        assertTrue(cargada(profile, R.id.webview_perfil).startsWith(
                "https://www.sifinca-web.example/sifinca/model/enviaConsulta.php?id_usuario=1010&mensaje_consulta=%C2%BFC"));
    }

    // The refusals

    @Test
    public void registrationRefusesIncompleteOrDifferingInput() {
        // An empty form is stopped at its first field, nombresR, with a field error rather than an
        // alert.
        registro screen = open(registro.class, null);
        click(screen, R.id.boton_gregistro);
        assertEquals("Por favor completa este campo.",
                ((EditText) screen.findViewById(R.id.nombresR)).getError().toString());

        // A five-character password such as corta gets an error on clave2 and nothing is stored;
        // secreta1, with eight characters, passes this check.
        registro corta = registrar("1010", "corta");
        assertEquals("La clave debe tener más de 7 caracteres",
                ((EditText) corta.findViewById(R.id.clave2)).getError().toString());
        assertNull(clave("1010"));

        // With every field filled but the phone, the error lands on telefono; once the phone is
        // filled, the unchecked terms box is refused next.
        registro sinTerminos = open(registro.class, null);
        for (int id : new int[]{R.id.nombresR, R.id.apellidosR, R.id.nomFincaR, R.id.dirFincaR}) {
            type(sinTerminos, id, "x");
        }
        type(sinTerminos, R.id.idUR, "1010");
        type(sinTerminos, R.id.clave1, "secreta1");
        type(sinTerminos, R.id.clave2, "secreta1");
        click(sinTerminos, R.id.boton_gregistro);
        assertEquals("Por favor completa este campo.",
                ((EditText) sinTerminos.findViewById(R.id.telefono)).getError().toString());
        type(sinTerminos, R.id.telefono, "300");
        click(sinTerminos, R.id.boton_gregistro);
        assertEquals("Debes aceptar las normas legales de registro.",
                ((CheckBox) sinTerminos.findViewById(R.id.acepta_normas_reg)).getError().toString());

        // With every field filled and the terms accepted, differing passwords are refused by an
        // alert and nothing is stored.
        registro distintas = open(registro.class, null);
        for (int id : new int[]{R.id.nombresR, R.id.apellidosR, R.id.nomFincaR, R.id.dirFincaR}) {
            type(distintas, id, "x");
        }
        type(distintas, R.id.idUR, "1010");
        type(distintas, R.id.telefono, "300");
        type(distintas, R.id.clave1, "secreta1");
        type(distintas, R.id.clave2, "secreta2");
        ((CheckBox) distintas.findViewById(R.id.acepta_normas_reg)).setChecked(true);
        click(distintas, R.id.boton_gregistro);
        assertEquals("Las claves no coinciden. Por favor intenta de nuevo.", alert());
        assertNull(clave("1010"));

        // Registering an id that already exists fails with an alert, keeps the first password and
        // loads no URL in the web view.
        registrar("1010", "secreta1");
        registro otraVez = registrar("1010", "otraclave");
        assertEquals("No fucionó algo en el registro.", alert());
        assertEquals("secreta1", clave("1010"));
        assertNull(cargada(otraVez, R.id.webview_registro));
    }

    @Test
    public void loginRefusesNoUsersAnUnknownIdAndAWrongPassword() {
        // With no user registered, login reports not registered and starts no activity; an unknown
        // id gets the same message, while a known id with a wrong password is denied.
        MainActivity main = login("1010", "secreta1");
        assertEquals("Al parecer no ha sido registrado.", alert());
        assertNull(shadowOf(main).getNextStartedActivity());

        registrar("1010", "secreta1");
        main = login("2020", "secreta1");
        assertEquals("Al parecer no ha sido registrado.", alert());
        main = login("1010", "secreta2");
        assertEquals("Acceso denegado.", alert());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void profileRefusesDifferingOrWrongPasswords() {
        // Differing new passwords and a wrong current password each get their own alert, and the
        // stored password stays as it was.
        registrar("1010", "secreta1");
        perfil profile = perfilDelMenu("1010", "secreta1");
        type(profile, R.id.et_clave_cc, "secreta1");
        type(profile, R.id.et_n_clave1, "nuevaclave");
        type(profile, R.id.et_n_clave2, "otraclave");
        click(profile, R.id.b_cambia_clave);
        assertEquals("Las claves no coinciden.", alert());

        type(profile, R.id.et_clave_cc, "equivocada");
        type(profile, R.id.et_n_clave2, "nuevaclave");
        click(profile, R.id.b_cambia_clave);
        assertEquals("Error en clave anterior de usuario.", alert());
        assertEquals("secreta1", clave("1010"));

        // A wrong password in the delete dialog is refused and the user's tables stay in place.
        click(profile, R.id.b_elimina_todos_datos);
        ((EditText) dialog().findViewById(R.id.et_clave_bbd)).setText("equivocada");
        press(AlertDialog.BUTTON_NEUTRAL);
        assertEquals("Las claves no coinciden.", alert());
        assertTrue(tablaExiste("gastos1010"));
    }
}
