/*
 * Checks the expense, income and harvest screens of a registered user. Saving a form writes one
 * row into the user's gastos1010 or ingresos1010 table, and the list screens show those rows with
 * a total and a delete action. Each test starts from the menu of user 1010, set up by usuario
 * before it runs, and verifies results by counting matching rows with contar. Refusals of
 * incomplete forms are covered too, as are purchase types that also add an inventory item and the
 * way deleting the expense of a paid debt makes the debt unpaid again.
 */
package com.torlano.sifinca21;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ExpensesIncomeHarvestTest extends SifincaTest {

    /**
     * Menu of user 1010, set by usuario before every test and used as the starting screen.
     */
    pantallaprincipal menu;

    @Before
    public void usuario() {
        registrar("1010", "secreta1");
        menu = menu("1010", "secreta1");
    }

    // The jobs

    @Test
    public void recordAnExpense() {
        click(menu, R.id.b_gastos);
        gastos screen = next(menu);
        // Position 6 of the expense type spinner is stored as 'Pago de mano de obra.'; position 0
        // is the placeholder.
        elegir(screen, R.id.spinner_tipo_gasto, 6);
        type(screen, R.id.descripcion_gasto, "Jornales");
        type(screen, R.id.cantidad_gasto, "3");
        type(screen, R.id.v_unitario_gasto, "2.5");
        // The total follows quantity times unit price as they are typed: 3 × 2.5 = 7.5.
        assertEquals("7.5", text(screen, R.id.v_total_gasto));
        click(screen, R.id.fecha_gasto);
        DatePickerDialog picker = (DatePickerDialog) dialog();
        // DatePicker months count from zero, so month 2 is March and the field reads 20260305.
        picker.updateDate(2026, 2, 5);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("20260305", text(screen, R.id.fecha_gasto));
        click(screen, R.id.b_guarda_gasto);

        assertEquals("Gasto guardado.", alert());
        // An ordinary expense is stored with idpasivo 0 and adds nothing to the inventory.
        assertEquals(1, contar("SELECT count(*) FROM gastos1010 WHERE descripcion='Jornales' AND cantidad=3"
                + " AND vunitario=2.5 AND vtotal=7.5 AND tipogasto='Pago de mano de obra.' AND fecha=20260305"
                + " AND idpasivo=0"));
        assertEquals(0, contar("SELECT count(*) FROM inventario1010"));
    }

    @Test
    public void expensesListShowsRowsAndTotalAndDeletes() {
        gastar(menu, 6, "Jornales", "3", "2.5", "20260305");
        // Rows sit at even table indices with separators between them, so the two expenses are at
        // 0 and 2 and the total at 4: 7.5 + 1000 = 1007.5, shown with a thousands separator.
        gastos screen = gastar(menu, 7, "Transporte", "1", "1000", "20260306");
        click(screen, R.id.b_consulta_gastos);
        consulta_gastos list = next(screen);
        TableLayout tabla = list.findViewById(R.id.tabla_gastos);
        assertEquals("Jornales", celda(tabla, 0, 1));
        assertEquals("Transporte", celda(tabla, 2, 1));
        assertEquals("1,007.5", celda(tabla, 4, 1));

        // Deleting the first row removes only that expense and leaves the other in the table.
        borrarFila(tabla, 0);
        assertEquals(0, contar("SELECT count(*) FROM gastos1010 WHERE descripcion='Jornales'"));
        assertEquals(1, contar("SELECT count(*) FROM gastos1010"));
        vuelveAlMenuDelUsuario(list);
    }

    @Test
    public void recordIncome() {
        // The income helper saves with the date 20260310, which the count below expects.
        ingresos screen = ingresar(menu, "Venta de café", "3", "2.5");
        assertEquals("7.5", text(screen, R.id.v_total_ingreso));
        assertEquals("Datos guardados.", alert());
        assertEquals(1, contar("SELECT count(*) FROM ingresos1010 WHERE descripcion='Venta de café'"
                + " AND cantidad=3 AND vunitario=2.5 AND vtotal=7.5 AND fecha=20260310"));
    }

    @Test
    public void incomeListShowsRowsAndTotalAndDeletes() {
        ingresar(menu, "Venta de café", "3", "2.5");
        ingresos screen = ingresar(menu, "Venta de plátano", "10", "100");
        click(screen, R.id.b_consulta_ingresos);
        consulta_ingresos list = next(screen);
        TableLayout tabla = list.findViewById(R.id.tabla_ingresos);
        assertEquals("Venta de café", celda(tabla, 0, 1));
        assertEquals("Venta de plátano", celda(tabla, 2, 1));
        assertEquals("1,007.5", celda(tabla, 4, 1));

        // Here the second row, at index 2, is deleted, leaving only the café sale.
        borrarFila(tabla, 2);
        assertEquals(0, contar("SELECT count(*) FROM ingresos1010 WHERE descripcion='Venta de plátano'"));
        assertEquals(1, contar("SELECT count(*) FROM ingresos1010"));
        vuelveAlMenuDelUsuario(list);
    }

    @Test
    public void harvestListsTheHarvestExpensesAndDeletes() {
        // Only the two type-4 expenses appear in the harvest list, not the labour one. The value
        // total 20×3 + 5×10 = 110 sits at index 4 and the quantity total 20 + 5 = 25 at index 5,
        // with seven children in all.
        gastar(menu, 4, "Café cereza", "20", "3", "20260301");
        gastar(menu, 4, "Café pergamino", "5", "10", "20260302");
        gastar(menu, 6, "Jornales", "3", "2.5", "20260305");
        click(menu, R.id.b_recoleccion);
        recoleccion harvest = next(menu);
        TableLayout tabla = harvest.findViewById(R.id.tabla_recoleccion);
        assertEquals(7, tabla.getChildCount());
        assertEquals("Café cereza", celda(tabla, 0, 1));
        assertEquals("Café pergamino", celda(tabla, 2, 1));
        assertEquals("110.0", celda(tabla, 4, 1));
        assertEquals("25.0", celda(tabla, 5, 1));

        borrarFila(tabla, 0);
        assertEquals(0, contar("SELECT count(*) FROM gastos1010 WHERE descripcion='Café cereza'"));
        assertEquals(2, contar("SELECT count(*) FROM gastos1010"));
        vuelveAlMenuDelUsuario(harvest);
    }

    @Test
    public void listsWithNoRowsShowTheirAlertOrAZeroTotal() {
        // With no rows, expenses and harvest each show an alert. Income, inventory and debts show
        // none, which reset makes checkable by clearing earlier dialogs, and they keep only the
        // total row and its separator.
        open(consulta_gastos.class, "1010");
        assertEquals("No hay gastos registrados en la base de datos.", alert());
        open(recoleccion.class, "1010");
        assertEquals("No se encontraron registros en la base de datos.", alert());

        ShadowAlertDialog.reset();
        TableLayout ingresos = open(consulta_ingresos.class, "1010").findViewById(R.id.tabla_ingresos);
        TableLayout inventario = open(consulta_inventario.class, "1010").findViewById(R.id.tabla_inventario);
        TableLayout pasivos = open(consulta_pasivos.class, "1010").findViewById(R.id.tabla_pasivos);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        for (TableLayout tabla : new TableLayout[]{ingresos, inventario, pasivos}) {
            assertEquals("only the total row and its separator", 2, tabla.getChildCount());
        }
    }

    // The rules that the jobs rest on

    @Test
    public void expenseFormRefusesPlaceholderTypeAndMissingFields() {
        // Type 0 is the placeholder and gets its own alert; an empty quantity or date gets the
        // general incomplete alert, and nothing is saved.
        gastar(menu, 0, "Jornales", "3", "2.5", "20260305");
        assertEquals("Por favor selecciona el tipo de gasto.", alert());
        gastar(menu, 6, "Jornales", "", "2.5", "20260305");
        assertEquals("Verificación no exitosa. Por favor completar todos los campos.", alert());
        gastar(menu, 6, "Jornales", "3", "2.5", "");
        assertEquals("Verificación no exitosa. Por favor completar todos los campos.", alert());
        assertEquals(0, contar("SELECT count(*) FROM gastos1010"));

        ingresar(menu, "Venta", "3", "");
        assertEquals("Verificación no exitosa. Por favor completar todos los campos.", alert());
        assertEquals(0, contar("SELECT count(*) FROM ingresos1010"));

        // Dropping the income table makes the insert fail, which the screen reports as a save
        // error.
        bd().execSQL("DROP TABLE ingresos1010");
        ingresar(menu, "Venta de café", "3", "2.5");
        assertEquals("Error al guardar datos de ingreso.", alert());
    }

    @Test
    public void purchaseTypesAlsoAddTheItemToTheInventory() {
        // The purchase section stays hidden until type 3, stored as 'Compra de herramienta.', is
        // chosen.
        click(menu, R.id.b_gastos);
        gastos screen = next(menu);
        View compra = screen.findViewById(R.id.layout_compra_ele);
        assertEquals(View.GONE, compra.getVisibility());
        elegir(screen, R.id.spinner_tipo_gasto, 3);
        assertEquals(View.VISIBLE, compra.getVisibility());
        elegir(screen, R.id.spinner_estado_elemento_compra, 1);
        type(screen, R.id.descripcion_gasto, "Machete");
        type(screen, R.id.cantidad_gasto, "2");
        type(screen, R.id.v_unitario_gasto, "15");
        type(screen, R.id.fecha_gasto, "20260307");
        // Saved without a depreciation cost, the purchase fails with a save error and writes no
        // expense.
        click(screen, R.id.b_guarda_gasto);
        assertEquals("Error al guardar datos de gasto.", alert());
        assertEquals(0, contar("SELECT count(*) FROM gastos1010"));

        // The type is switched away and back before retrying with a depreciation cost of 3; that
        // save writes the expense and an inventory item whose total is 2 × 15 = 30.
        elegir(screen, R.id.spinner_tipo_gasto, 4);
        elegir(screen, R.id.spinner_tipo_gasto, 3);
        type(screen, R.id.costo_depreciacion_compra, "3");
        click(screen, R.id.b_guarda_gasto);

        assertEquals("Gasto guardado y compra agregada al inventario.", alert());
        assertEquals(1, contar("SELECT count(*) FROM gastos1010 WHERE tipogasto='Compra de herramienta.'"));
        assertEquals(1, contar("SELECT count(*) FROM inventario1010 WHERE tipoelemento='Compra de herramienta.'"
                + " AND descripcion='Machete' AND cantidad=2 AND vunitario=15 AND vtotal=30 AND estado='Nuevo.'"
                + " AND costodepreciacion=3 AND fecha=20260307"));
        // Choosing a non-purchase type hides the purchase section again.
        elegir(screen, R.id.spinner_tipo_gasto, 4);
        assertEquals(View.GONE, compra.getVisibility());
    }

    @Test
    public void deletingTheExpenseOfAPaidDebtMakesTheDebtUnpaid() {
        // A new debt carries fechapago 11111111; paying it through the row's last button replaces
        // that value and records a 'Gasto financiero.' expense.
        click(menu, R.id.b_pasivos);
        pasivos debts = next(menu);
        elegir(debts, R.id.spinner_tipo_pasivo, 1);
        type(debts, R.id.monto_deuda, "500");
        type(debts, R.id.fecha_plazo_pago, "20261231");
        click(debts, R.id.b_guarda_pasivos);
        click(debts, R.id.b_consulta_pasivos);
        consulta_pasivos list = next(debts);
        TableRow row = (TableRow) ((TableLayout) list.findViewById(R.id.tabla_pasivos)).getChildAt(0);
        row.getChildAt(row.getChildCount() - 1).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, contar("SELECT count(*) FROM pasivos1010 WHERE fechapago=11111111"));

        // Deleting that expense from the expense list removes it and sets the debt's fechapago
        // back to 11111111.
        consulta_gastos expenses = open(consulta_gastos.class, "1010");
        TableLayout tabla = expenses.findViewById(R.id.tabla_gastos);
        assertEquals("Gasto financiero.", celda(tabla, 0, 4));
        borrarFila(tabla, 0);
        assertEquals(0, contar("SELECT count(*) FROM gastos1010"));
        assertEquals(1, contar("SELECT count(*) FROM pasivos1010 WHERE fechapago=11111111"));
    }
}
