/*
 * Checks the inventory, debt and chart screens of user 1010, who is registered and logged in by
 * usuario before each test. llenarInventario and deber fill and save one inventory or debt form
 * from the menu. The tests then count rows in inventario1010, pasivos1010 and gastos1010, or read
 * and press the list tables through celda and boton. Paying a debt from its list stamps today's
 * date, as built by hoy, on the debt and writes a matching expense. The chart is checked by
 * drawing its view onto a Canvas that records texts and circles.
 */
package com.torlano.sifinca21;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class InventoryDebtsChartTest extends SifincaTest {

    pantallaprincipal menu;

    @Before
    public void usuario() {
        registrar("1010", "secreta1");
        menu = menu("1010", "secreta1");
    }

    /**
     * Opens inventory from the menu, fills each field in form order and saves; tipo and estado are
     * spinner positions with 0 the placeholder, and the screen is returned so its field errors can
     * be read.
     */
    inventario llenarInventario(int tipo, String descripcion, String cantidad, String valor, int estado,
                                String depreciacion, String fecha) {
        click(menu, R.id.b_inventario);
        inventario screen = next(menu);
        elegir(screen, R.id.spinner_tipo_elemento_inventario, tipo);
        type(screen, R.id.descripcion_elemento_inventario, descripcion);
        type(screen, R.id.cantidad_elemento_inventario, cantidad);
        type(screen, R.id.v_unitario_elemento_inventario, valor);
        elegir(screen, R.id.spinner_estado_elemento_inventario, estado);
        type(screen, R.id.costo_depreciacion_elemento_inventario, depreciacion);
        type(screen, R.id.fecha_elemento_inventario, fecha);
        click(screen, R.id.b_guarda_elemento_inventario);
        return screen;
    }

    /**
     * Fills and saves a debt form the same way, always with the description Banco, which the
     * expense of a paid debt later carries.
     */
    pasivos deber(int tipo, String monto, String plazo) {
        click(menu, R.id.b_pasivos);
        pasivos screen = next(menu);
        elegir(screen, R.id.spinner_tipo_pasivo, tipo);
        type(screen, R.id.descripcion_pasivo, "Banco");
        type(screen, R.id.monto_deuda, monto);
        type(screen, R.id.fecha_plazo_pago, plazo);
        click(screen, R.id.b_guarda_pasivos);
        return screen;
    }

    /** Presses the delete (5) or pay (6) button of a debt row. */
    static void boton(TableLayout tabla, int fila, int cual) {
        ((TableRow) tabla.getChildAt(fila)).getChildAt(cual).performClick();
    }

    /**
     * Today's date as yyyyMMdd; Calendar months start at 0, hence the +1, so 5 March 2026 gives
     * 20260305, the form in which a payment date is stored.
     */
    static String hoy() {
        Calendar c = Calendar.getInstance();
        return String.format("%04d%02d%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Gathers the messages of every alert dialog shown so far, not just the latest, so a message
     * can be found even when another dialog appeared after it.
     */
    static List<String> alertas() {
        List<String> mensajes = new ArrayList<>();
        for (android.app.Dialog d : ShadowAlertDialog.getShownDialogs()) {
            if (d instanceof AlertDialog) {
                CharSequence m = org.robolectric.Shadows.shadowOf((AlertDialog) d).getMessage();
                if (m != null) mensajes.add(m.toString());
            }
        }
        return mensajes;
    }

    // The jobs

    @Test
    public void recordAnInventoryItem() {
        // Tipo 3 is stored as 'Herramienta.' and estado 1 as 'Nuevo.'; the total is 2 × 150 = 300.
        inventario screen = llenarInventario(3, "Guadaña", "2", "150", 1, "30", "20260301");
        assertEquals("300.0", text(screen, R.id.v_total_elemento_inventario));
        assertEquals("Datos guardados.", alert());
        assertEquals(1, contar("SELECT count(*) FROM inventario1010 WHERE tipoelemento='Herramienta.'"
                + " AND descripcion='Guadaña' AND cantidad=2 AND vunitario=150 AND vtotal=300 AND estado='Nuevo.'"
                + " AND costodepreciacion=30 AND fecha=20260301"));
    }

    @Test
    public void inventoryListShowsRowsAndTotalsAndDeletes() {
        llenarInventario(3, "Guadaña", "2", "150", 1, "30", "20260301");
        // Index 4 holds the totals: value 300 + 1000 = 1,300.0 in column 1 and depreciation 30 +
        // 100 = 130.0 in column 3.
        inventario screen = llenarInventario(2, "Despulpadora", "1", "1000", 2, "100", "20260302");
        click(screen, R.id.b_consulta_inventario);
        consulta_inventario list = next(screen);
        TableLayout tabla = list.findViewById(R.id.tabla_inventario);
        assertEquals("Guadaña", celda(tabla, 0, 1));
        assertEquals("Despulpadora", celda(tabla, 2, 1));
        assertEquals("1,300.0", celda(tabla, 4, 1));
        assertEquals("130.0", celda(tabla, 4, 3));

        borrarFila(tabla, 0);
        assertEquals(0, contar("SELECT count(*) FROM inventario1010 WHERE descripcion='Guadaña'"));
        assertEquals(1, contar("SELECT count(*) FROM inventario1010"));
        vuelveAlMenuDelUsuario(list);
    }

    @Test
    public void recordADebt() {
        click(menu, R.id.b_pasivos);
        pasivos screen = next(menu);
        // Debt type 1 is stored as 'Préstamo bancario.'; picker month 11 is December, so the
        // deadline reads 20261205, and the new debt gets fechapago 11111111.
        elegir(screen, R.id.spinner_tipo_pasivo, 1);
        type(screen, R.id.descripcion_pasivo, "Banco Agrario");
        type(screen, R.id.monto_deuda, "500");
        click(screen, R.id.fecha_plazo_pago);
        ((android.app.DatePickerDialog) dialog()).updateDate(2026, 11, 5);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("20261205", text(screen, R.id.fecha_plazo_pago));
        click(screen, R.id.b_guarda_pasivos);

        assertEquals("El pasivo ha sido registrado.", alert());
        assertEquals(1, contar("SELECT count(*) FROM pasivos1010 WHERE tipopasivo='Préstamo bancario.'"
                + " AND descripcion='Banco Agrario' AND monto=500 AND fechaplazo=20261205 AND fechapago=11111111"));
    }

    @Test
    public void debtsListPaysAndDeletes() {
        // Before payment the total at index 4 is 100 + 30 = 130. Paying the first row writes a
        // 'Gasto financiero.' expense for the full 100, dated today and linked through idpasivo 1,
        // and stamps that debt with today's date.
        deber(1, "100", "20261201");
        pasivos screen = deber(2, "30", "20261202");
        click(screen, R.id.b_consulta_pasivos);
        consulta_pasivos list = next(screen);
        TableLayout tabla = list.findViewById(R.id.tabla_pasivos);
        assertEquals("100.0", celda(tabla, 0, 2));
        assertEquals("130.0", celda(tabla, 4, 1));

        boton(tabla, 0, 6);
        assertEquals("¿Confirmas que has pagado la deuda y quieres registrarla en los gastos?", alert());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, contar("SELECT count(*) FROM gastos1010 WHERE tipogasto='Gasto financiero.'"
                + " AND descripcion='Banco' AND vtotal=100 AND idpasivo=1 AND fecha=" + hoy()));
        assertEquals(1, contar("SELECT count(*) FROM pasivos1010 WHERE idpasivo=1 AND fechapago=" + hoy()));
        vuelveAlMenuDelUsuario(list);

        // Reopened, the total counts only the unpaid debt, 30; that debt, at row index 2, is
        // deleted after confirmation.
        consulta_pasivos again = open(consulta_pasivos.class, "1010");
        tabla = again.findViewById(R.id.tabla_pasivos);
        assertEquals("30.0", celda(tabla, 4, 1));
        boton(tabla, 2, 5);
        assertEquals("¿Confirmas que quieres eliminar el pasivo aún no pagado?", alert());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, contar("SELECT count(*) FROM pasivos1010 WHERE idpasivo=2"));
        vuelveAlMenuDelUsuario(again);
    }

    @Test
    public void chartDrawsTheCirclesAndTheTotals() {
        // Data for the chart: income 150, expenses 100, an inventory item of 200 with depreciation
        // 20, and a debt of 50.
        gastar(menu, 6, "Jornales", "1", "100", "20260301");
        ingresar(menu, "Venta de café", "1", "150");
        llenarInventario(3, "Guadaña", "1", "200", 1, "20", "20260301");
        deber(1, "50", "20261201");

        List<String> textos = new ArrayList<>();
        List<Float> radios = new ArrayList<>();
        // The circles have radius radiog and round(150 × radiog / 100), scaled by income over
        // expenses. Cash is 150 − 100 = 50, assets 200 + 50 = 250 and equity 250 − 50 = 200.
        int radiog = dibujar(textos, radios);
        assertTrue(radiog > 0);
        assertEquals(List.of((float) radiog, (float) Math.round(150.0 * radiog / 100)), radios);
        assertEquals(List.of("Total Ingresos: 150.0", "Total Gastos: 100.0", "Total Inventario: 200.0",
                "Depreciacion estimada: 20.0", "Total Activos: 250.0", "Total Pasivos: 50.0",
                "Total Patrimonio: 200.0", "Caja: 50.0"), textos);
    }

    /** Opens the chart from the menu and draws it, keeping its texts and circle radii; returns radiog. */
    int dibujar(final List<String> textos, final List<Float> radios) {
        click(menu, R.id.b_grafica);
        grafica chart = next(menu);
        // The chart's drawing view is the first child of the activity's content frame.
        View vista = ((android.view.ViewGroup) chart.findViewById(android.R.id.content)).getChildAt(0);
        // The anonymous Canvas records drawText and drawCircle calls instead of painting them;
        // every other call goes to the plain Canvas.
        vista.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                textos.add(text);
            }

            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                radios.add(radius);
            }
        });
        // Recomputes the radius the chart uses: half of half the width, with integer division
        // first, so a width of 480 gives 120.
        return (int) ((vista.getWidth() / 2) * 0.5);
    }

    @Test
    public void chartCountsTheCashAsAssetsWithAnEmptyInventory() {
        // With no inventory, assets equal the cash, 150 − 100 = 50, and with no debts equity is
        // the same 50.
        gastar(menu, 6, "Jornales", "1", "100", "20260301");
        ingresar(menu, "Venta de café", "1", "150");
        List<String> textos = new ArrayList<>();
        dibujar(textos, new ArrayList<>());
        assertTrue(textos.toString(), textos.contains("Total Activos: 50.0"));
        assertTrue(textos.toString(), textos.contains("Total Patrimonio: 50.0"));
    }

    // The rules that the jobs rest on

    @Test
    public void inventoryFormStopsAtTheFirstMissingField() {
        // Validation stops at the first empty field: quantity gets the error, the empty unit price
        // after it gets none, and a general alert follows.
        inventario screen = llenarInventario(3, "Guadaña", "", "", 1, "30", "20260301");
        assertEquals("Por favor completa este campo.",
                ((EditText) screen.findViewById(R.id.cantidad_elemento_inventario)).getError().toString());
        assertNull(((EditText) screen.findViewById(R.id.v_unitario_elemento_inventario)).getError());
        assertEquals("Por favor verificar que todos los campos estén completos.", alert());

        // Placeholder type or state alerts are looked up among all shown dialogs; a missing date
        // gets a field error, and a depreciation of only "." is refused as well, so nothing is
        // stored.
        llenarInventario(0, "Guadaña", "2", "150", 1, "30", "20260301");
        assertTrue(alertas().contains("Por favor selecciona el tipo de elemento."));
        llenarInventario(3, "Guadaña", "2", "150", 0, "30", "20260301");
        assertTrue(alertas().contains("Por favor selecciona el estado del elemento."));
        inventario sinFecha = llenarInventario(3, "Guadaña", "2", "150", 1, "30", "");
        assertEquals("Por favor completa este campo.",
                ((EditText) sinFecha.findViewById(R.id.fecha_elemento_inventario)).getError().toString());
        llenarInventario(3, "Guadaña", "2", "150", 1, ".", "20260301");
        assertEquals("Por favor verificar que todos los campos estén completos.", alert());
        assertEquals(0, contar("SELECT count(*) FROM inventario1010"));
    }

    @Test
    public void debtFormRefusesPlaceholderAndMissingAmountOrDeadline() {
        // Placeholder type 0 has its own alert; a missing amount or deadline gets the general
        // incomplete one.
        deber(0, "100", "20261201");
        assertEquals("Por favor selecciona el tipo de deuda.", alert());
        deber(1, "", "20261201");
        assertEquals("Verificación no exitosa. Por favor completar todos los campos.", alert());
        deber(1, "100", "");
        assertEquals("Verificación no exitosa. Por favor completar todos los campos.", alert());
        assertEquals(0, contar("SELECT count(*) FROM pasivos1010"));

        // With pasivos1010 dropped, the insert fails and the screen reports the save error.
        bd().execSQL("DROP TABLE pasivos1010");
        deber(1, "100", "20261201");
        assertEquals("Error al guardar datos del pasivo.", alert());
    }

    @Test
    public void aPaidDebtRefusesPayAndDeleteAndLeavesTheTotal() {
        // Rows sit at even indices, so index 2 is the second debt, of 50. Once it is paid, its
        // column 4 shows today's date and the total at index 6 counts only the unpaid debts, 100 +
        // 30 = 130.
        deber(1, "100", "20261201");
        deber(1, "50", "20261202");
        deber(2, "30", "20261203");
        consulta_pasivos list = open(consulta_pasivos.class, "1010");
        boton(list.findViewById(R.id.tabla_pasivos), 2, 6);
        press(AlertDialog.BUTTON_POSITIVE);

        consulta_pasivos again = open(consulta_pasivos.class, "1010");
        TableLayout tabla = again.findViewById(R.id.tabla_pasivos);
        assertEquals(hoy(), celda(tabla, 2, 4));
        assertEquals("130.0", celda(tabla, 6, 1));
        // A paid debt refuses both pay (button 6) and delete (button 5) with the same alert,
        // leaving one expense and all three debts.
        String refused = "No es posible realizar procedimiento porque el pasivo aparece como ya pagado";
        boton(tabla, 2, 6);
        assertEquals(refused, alert());
        boton(tabla, 2, 5);
        assertEquals(refused, alert());
        assertEquals(1, contar("SELECT count(*) FROM gastos1010"));
        assertEquals(3, contar("SELECT count(*) FROM pasivos1010"));
    }
}
