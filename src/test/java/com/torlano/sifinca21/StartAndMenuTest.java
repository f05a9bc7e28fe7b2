/*
 * Tests the first screens a user meets. The launcher activity must show the login fields and
 * buttons, and a picture of it is saved. Each menu button must start its screen with the user id,
 * and the info and financial-state screens must show expected strings. Menu tests open
 * pantallaprincipal directly with menu() and then inspect the intents it starts, and shown()
 * searches a view tree for a visible TextView with exact text.
 */
package com.torlano.sifinca21;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

public class StartAndMenuTest extends SifincaTest {

    /** The start: the launcher activity shows the login screen; its picture goes to target/inicio.png. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void startShowsTheLoginScreen() throws Exception {
        // An ACTION_MAIN intent starts the activity the way the launcher does.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup().get();
        assertTrue(main.findViewById(R.id.usuarioET) instanceof EditText);
        assertTrue(main.findViewById(R.id.claveET) instanceof EditText);
        assertEquals("Ingresar", text(main, R.id.boton_ingreso));
        assertEquals("Registrarse", text(main, R.id.boton_registro));
        assertNotNull(main.findViewById(R.id.webview_recuperar_clave));

        View decor = main.getWindow().getDecorView();
        // The bitmap takes the decor view's size after setup; NATIVE graphics mode makes draw
        // produce an actual image.
        Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(picture));
        // FileOutputStream throws if the target directory does not exist in the working directory.
        try (FileOutputStream out = new FileOutputStream(new File("target", "inicio.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void eachMenuButtonOpensItsScreenWithTheUser() {
        // buttons and screens are parallel arrays, so index i of one pairs with index i of the
        // other; for example, b_gastos at index 1 expects gastos. Both arrays must change
        // together.
        int[] buttons = {R.id.b_grafica, R.id.b_gastos, R.id.b_ingresos, R.id.b_inventario, R.id.b_pasivos,
                R.id.b_recoleccion, R.id.b_estadof, R.id.b_info, R.id.b_perfil};
        Class<?>[] screens = {grafica.class, gastos.class, ingresos.class, inventario.class, pasivos.class,
                recoleccion.class, estadofinanciero.class, info.class, perfil.class};
        pantallaprincipal menu = menu("77", "clave77");
        for (int i = 0; i < buttons.length; i++) {
            click(menu, buttons[i]);
            // Consuming each intent here means the next iteration sees only the intent started by
            // its own button.
            Intent started = shadowOf(menu).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertEquals("77", started.getStringExtra("id_usuario"));
        }
    }

    @Test
    public void infoAndFinancialStateShowTheirText() {
        pantallaprincipal menu = menu("77", "clave77");
        click(menu, R.id.b_info);
        // The info screen is built from the menu's intent, and two of its instruction strings must
        // be found visible.
        info instructions = next(menu);
        assertTrue(shown(instructions.getWindow().getDecorView(),
                instructions.getString(R.string.instrucciones_uso0)));
        assertTrue(shown(instructions.getWindow().getDecorView(),
                instructions.getString(R.string.instrucciones_uso9)));

        // The same menu is reused, and next takes the intent of this click, because the earlier
        // one was already consumed.
        click(menu, R.id.b_estadof);
        estadofinanciero state = next(menu);
        assertTrue(shown(state.getWindow().getDecorView(), state.getString(R.string.patrimonio)));
    }

    static boolean shown(View view, String text) {
        // A TextView with exactly equal text decides the result by isShown, which also requires
        // every ancestor to be visible.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view.isShown();
        }
        // Children are searched depth-first and the search stops at the first visible match, so a
        // hidden copy of the text does not stop a later visible one from being found.
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shown(group.getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
