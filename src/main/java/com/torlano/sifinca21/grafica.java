/*
 * Reads the current user's expense, income, liability and inventory tables from the local SQLite
 * database and paints a summary screen: two concentric circles comparing income with expenses,
 * then a grey panel of labelled totals. The inner view's onDraw runs the four queries in a fixed
 * order and sums each into local totals. It then hands those totals to controller108, which draws
 * the panel text. Every table name is built from id_usuario, which onCreate reads from the
 * launching intent's extras.
 */
package com.torlano.sifinca21;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;

public class grafica  extends pantallaprincipal {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The view is drawn only after onCreate returns, so id_usuario is already set below when
        // onDraw first uses it to name the tables.
        setContentView(new vistaGrafica(this));
        Bundle extras=getIntent().getExtras();
        id_usuario=extras.getString("id_usuario");
    }

    /**
     * A non-static inner class, so onDraw can call the activity's openOrCreateDatabase,
     * getResources, id_usuario and controller108 directly.
     */
    public class vistaGrafica extends View{

        public vistaGrafica (Context contexto){
            super(contexto);
        }
        @Override
        protected void onDraw(Canvas canvas){
            super.onDraw(canvas);
            int ancho_pantalla=this.getWidth();
            int alto_pantalla=this.getHeight();

            Paint dibujo = new Paint();

            dibujo.setStyle(Paint.Style.STROKE);
            dibujo.setColor(getResources().getColor(R.color.rojo));
            dibujo.setTextSize(30f);

            // The centre sits in the horizontal middle, a quarter of the way down, and the
            // expenses radius is a quarter of the width. For a 1080 by 1920 view this gives centre
            // (540, 480) and radius 270.
            int x=ancho_pantalla/2;
            int y=(int) (alto_pantalla*0.25);
            int radiog=(int) ((ancho_pantalla/2)*0.5);
            int radioi=0;
            canvas.drawCircle(x,y,radiog,dibujo);

            // Each total starts at 0 and each query block has its own try, so a missing table or
            // failed read leaves that total at 0 while the later blocks still run.
            Double totalgastos=0D;
            Double totalingresos=0D;
            double v_total_elemento=0D;
            double costo_depreciacion_elemento=0D;
            Double total_pasivos=0D;

            Double total_activos=0D;
            Double activos_corrientes=0D;

            Double total_inventario=0D;
            Double total_depreciacion_inventario=0D;

            Double cero=0D;

            try{
                SQLiteDatabase sifinca_bd=openOrCreateDatabase("sifincabd",MODE_PRIVATE,null);
                String solicitud_sql="SELECT vtotal FROM gastos"+id_usuario;
                Cursor respuesta_consulta_gastos_t= sifinca_bd.rawQuery(solicitud_sql,null);
                if(respuesta_consulta_gastos_t!=null){
                    // On an empty table moveToFirst fails and the total stays at 0.
                    if(respuesta_consulta_gastos_t.moveToFirst())
                    do{
                        totalgastos=respuesta_consulta_gastos_t.getDouble(0)+totalgastos;
                    }while(respuesta_consulta_gastos_t.moveToNext());
                    respuesta_consulta_gastos_t.close();
                }else{
                    totalgastos=cero;
                }
                sifinca_bd.close();
            }catch(Exception error){}

            // Must run after the expenses block, because both activos_corrientes and the inner
            // radius use totalgastos.
            try{
                SQLiteDatabase sifinca_bd=openOrCreateDatabase("sifincabd",MODE_PRIVATE,null);
                String solicitud_sql="SELECT vtotal FROM ingresos"+id_usuario;
                Cursor respuesta_consulta_ingresos_t= sifinca_bd.rawQuery(solicitud_sql,null);
                if(respuesta_consulta_ingresos_t!=null){
                    if(respuesta_consulta_ingresos_t.moveToFirst())
                    do{
                        totalingresos=respuesta_consulta_ingresos_t.getDouble(0)+totalingresos;
                        // Recomputed on every row, so after the loop it holds total income minus
                        // total expenses; with no income rows it stays 0.
                        activos_corrientes=totalingresos-totalgastos;
                    }while(respuesta_consulta_ingresos_t.moveToNext());
                    respuesta_consulta_ingresos_t.close();
                    // Income circle, scaled against the expenses circle
                    try{
                        // With radius 270, income 150 and expenses 100, the radius is
                        // round(150*270/100) = 405, so a green circle drawn outside the red one
                        // means income exceeds expenses.
                        radioi=(int) Math.round(totalingresos*radiog/totalgastos);
                        dibujo.setColor(getResources().getColor(R.color.verde));
                        dibujo.setStyle(Paint.Style.STROKE);
                        canvas.drawCircle(x, y, radioi, dibujo);
                    }catch (Exception error){}
                }else{
                    totalingresos=cero;
                }
                sifinca_bd.close();
            }catch(Exception error){}

           try{
               SQLiteDatabase sifinca_bd=openOrCreateDatabase("sifincabd",MODE_PRIVATE,null);
               // Only rows whose fechapago column equals 11111111 are added to total_pasivos; all
               // other rows are skipped.
               String solicitud_sql="SELECT monto, fechapago FROM pasivos"+id_usuario;
               Cursor respuesta_consulta_pasivos= sifinca_bd.rawQuery(solicitud_sql, null);
               if(respuesta_consulta_pasivos!=null){
                   if(respuesta_consulta_pasivos.moveToFirst())
                   do{
                       if(respuesta_consulta_pasivos.getDouble(1)==11111111){
                           total_pasivos=respuesta_consulta_pasivos.getDouble(0)+total_pasivos;
                       }
                   }while(respuesta_consulta_pasivos.moveToNext());
                   respuesta_consulta_pasivos.close();
               }else{
                   total_pasivos=cero;
               }
               sifinca_bd.close();
           }catch(Exception error){}

            try{
                SQLiteDatabase sifinca_bd=openOrCreateDatabase("sifincabd",MODE_PRIVATE,null);
                String solicitud_sql="SELECT vtotal,costodepreciacion FROM inventario"+id_usuario;
                Cursor respuesta_consulta_inventario= sifinca_bd.rawQuery(solicitud_sql,null);
                if(respuesta_consulta_inventario!=null){
                    if(respuesta_consulta_inventario.moveToFirst())
                    do{
                        // Value and depreciation are summed separately; only the value feeds
                        // total_activos, while the depreciation goes on to be displayed.
                        v_total_elemento=respuesta_consulta_inventario.getDouble(0);
                        costo_depreciacion_elemento=respuesta_consulta_inventario.getDouble(1);
                        total_inventario=total_inventario+v_total_elemento;
                        total_depreciacion_inventario=total_depreciacion_inventario+costo_depreciacion_elemento;
                    }while(respuesta_consulta_inventario.moveToNext());
                    respuesta_consulta_inventario.close();
                    // Also set with an empty inventory, so the assets still hold the cash.
                    total_activos=total_inventario+activos_corrientes;
                }
                sifinca_bd.close();
            }catch(Exception error){}

            try{
                // The Double totals unbox into controller108's double parameters, and the text
                // size of 30 set on dibujo above carries into the panel labels.
                controller108(totalgastos, totalingresos, total_inventario, total_depreciacion_inventario, total_activos, total_pasivos, dibujo, canvas, ancho_pantalla, alto_pantalla);
            }catch(Exception error){}

        }

    }

    /**
     * Draws a grey panel spanning 10% to 90% of the width and 50% to 95% of the height, then eight
     * labels at 12% of the width, stepping down 5% of the height from 55% to 90%. For a 1920-high
     * view the panel runs from y 960 to 1824 and the labels sit at y 1056, 1152 and so on down to
     * 1728. Each amount is passed through the inherited controller103 with mode 1 before it is
     * appended to its label.
     */
    public void controller108 (double totalgastos, double totalingresos, double totalinventario, double totaldepreciacion, double totalactivos, double totalpasivos, Paint dibujo, Canvas canvas, int ancho_pantalla, int alto_pantalla){
        dibujo.setStyle(Paint.Style.FILL);
        dibujo.setColor(getResources().getColor(R.color.gris));
        int panel_arriba=(int)(alto_pantalla*0.5);
        int panel_izquierda=(int) (ancho_pantalla*0.1);
        int panel_abajo=(int)(alto_pantalla*0.95);
        int panel_derecha=(int) (ancho_pantalla*0.9);
        canvas.drawRect(panel_izquierda,panel_arriba,panel_derecha,panel_abajo,dibujo);

        // Equity is assets minus liabilities, and cash is income minus expenses, the same figure
        // onDraw added into the assets when income rows existed.
        double totalpatrimonio=totalactivos-totalpasivos;
        Double neto_caja=totalingresos-totalgastos;

        dibujo.setStyle(Paint.Style.FILL);

        // One Paint is shared, so its colour is set again before each label.
        dibujo.setColor(getResources().getColor(R.color.verde));
        canvas.drawText("Total Ingresos: "+controller103(totalingresos,1,""),(int)(ancho_pantalla*0.12),(int)(alto_pantalla*0.55),dibujo);

        dibujo.setColor(getResources().getColor(R.color.rojo));
        canvas.drawText("Total Gastos: "+controller103(totalgastos,1,""),(int)(ancho_pantalla*0.12),(int)(alto_pantalla*0.6),dibujo);

        dibujo.setColor(getResources().getColor(R.color.blue));
        canvas.drawText("Total Inventario: "+controller103(totalinventario,1,""),(int)(ancho_pantalla*0.12),(int)(alto_pantalla*0.65),dibujo);

        dibujo.setColor(getResources().getColor(R.color.orange));
        canvas.drawText("Depreciacion estimada: "+controller103(totaldepreciacion,1,""),(int)(ancho_pantalla*0.12),(int)(alto_pantalla*0.7),dibujo);

        dibujo.setColor(getResources().getColor(R.color.brown));
        canvas.drawText("Total Activos: "+controller103(totalactivos,1,""),(int)(ancho_pantalla*0.12),(int)(alto_pantalla*0.75),dibujo);

        dibujo.setColor(getResources().getColor(R.color.azul));
        canvas.drawText("Total Pasivos: "+controller103(totalpasivos,1,""),(int)(ancho_pantalla*0.12),(int)(alto_pantalla*0.8),dibujo);

        dibujo.setColor(getResources().getColor(R.color.black));
        canvas.drawText("Total Patrimonio: "+controller103(totalpatrimonio,1,""),(int)(ancho_pantalla*0.12),(int)(alto_pantalla*0.85),dibujo);

        dibujo.setColor(getResources().getColor(R.color.blue));
        canvas.drawText("Caja: "+controller103(neto_caja,1,""),(int)(ancho_pantalla*0.12),(int)(alto_pantalla*0.9),dibujo);
    }

}
