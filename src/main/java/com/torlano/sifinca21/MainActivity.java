package com.torlano.sifinca21;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import java.text.DecimalFormat;
import java.util.Calendar;

//Clase Main principal. Esta clase inicializa el programa de SIFINCA, manejando el ingreso de usuario.

public class MainActivity extends AppCompatActivity {

    //Definiciones de variables
    EditText claveET, idUsET;
    String id_usuario="", clave_usuario_bd;
    int fecha_int=0, intentos_acceso=0;
    String clave_usuario="";

    //#0) Incialización del activity
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        idUsET=findViewById(R.id.usuarioET);

        //Se leen la acción y los datos del intent de entrada (deep link), sin usarlos
        Intent intent = getIntent();
        intent.getAction();
        intent.getData();

    }

    //#1) Rutina alerta para centralizar los mensajes al usuario.
    public void alerta(String mensaje,final Intent intent,int accion,Context context){
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle("Alerta");
        alertDialog.setMessage(mensaje);
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                switch(accion){ //se elige según la variable "accion"
                    case 1: //Si la acción elegida es 1 (abrir otro activity/window)
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });
        alertDialog.show();
    }

    //#2) Rutina Búsqueda de usuario elegido en la base de datos
    Cursor buscarUsuario(){
        Cursor respuesta_bus=null;
        SQLiteDatabase sifinca_bd = openOrCreateDatabase("sifincabd", MODE_PRIVATE, null);
        try{
            //Buscar los datos de usuario actual y lo mueve a respuesta_bus
            String[] argumentos = {id_usuario}; //Argumento de la query: el id_usuario escrito
            respuesta_bus=sifinca_bd.rawQuery("SELECT * FROM usuarios WHERE idusuario=?",argumentos); //Buscar los datos del usuario con una query
            respuesta_bus.moveToLast();

            //Recorrer todos los usuarios registrados y armar un listado de id y clave
            Cursor respuesta_bus2=sifinca_bd.rawQuery("SELECT * FROM usuarios",null);
            respuesta_bus2.moveToFirst();
            String usuarios = null;
            do{
                usuarios="  ID: "+respuesta_bus2.getLong(0)+"  clave: "+respuesta_bus2.getString(7)+usuarios;
            }while(respuesta_bus2.moveToNext());
            respuesta_bus2.close();

        }catch (Exception e){
            alerta("Error al leer los datos del usuario.",null,0,this);
        }
        //moveToLast ya llenó respuesta_bus, que se sigue leyendo con la base cerrada
        sifinca_bd.close();

        return respuesta_bus;
    }

    //#3 Caso 0: Obtener fecha actual del sistema y pasarla directamente. Caso 1: obtiene fecha con datePickerDialog
    public int controller120(Context context,int caso,final EditText et_origen){

        String fecha_s="20000101"; //fecha por defecto

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR); //atributo año
        int month = calendar.get(Calendar.MONTH); //atributo mes
        int day = calendar.get(Calendar.DAY_OF_MONTH); //atributo día

        switch(caso){
            case 1:
                //El DatePickerDialog escribe la fecha elegida en et_origen con formato aaaammdd
                DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker calendario, int year, int month, int day) { //guardar mes+1 y poner el 0 de ser necesario
                        String fecha_s;
                        if(month<9){ //mes antes de octubre
                            String mes="0"+String.valueOf(month+1);

                            fecha_s=String.valueOf(year)+mes;
                            if(day<10){ //día menor que 10

                                String dia="0"+day;
                                fecha_s=fecha_s+dia;
                            }else{
                                fecha_s=fecha_s+day;
                            }

                        }else{ //mes de octubre en adelante
                            if(day<10){
                                String mes=String.valueOf(month+1);
                                String dia="0"+day;
                                fecha_s=String.valueOf(year)+mes+dia;

                            }else{
                                fecha_s=String.valueOf(year)+String.valueOf(month+1)+day;
                            }
                        }

                        et_origen.setText(fecha_s);
                    }
                }, year, month, day); //fecha inicial: la fecha actual
                datePickerDialog.show();
                break;
            default:
                if(month<9){
                    String mes="0"+String.valueOf(month+1);

                    fecha_s=String.valueOf(year)+mes;
                    if(day<10){
                        String dia="0"+day;
                        fecha_s=fecha_s+dia;
                    }else{
                        fecha_s=fecha_s+day;
                    }
                }else{
                    if(day<10){
                        String mes=String.valueOf(month+1);
                        String dia="0"+day;
                        fecha_s=String.valueOf(year)+mes+dia;

                    }else{
                        fecha_s=String.valueOf(year)+String.valueOf(month+1)+day;
                    }
                }

                break;
        }
        return fecha_int=Integer.parseInt(fecha_s);
    }



    //#4) Función que formatea el número crudo al formato colombiano
    public String controller103(double valor,int caso,String valor2){

        String respuesta="";
        switch(caso){
            case 1: //De una entrada double a un String con formato y puntos de mil
                DecimalFormat num = new DecimalFormat("##,###,###.0");
                respuesta = num.format(valor);
                break;
            case 2: //De String a formato con punto entero y decimales
                double valor2double=Double.parseDouble(valor2.replace(",",""));
                DecimalFormat num_s = new DecimalFormat("#.0");
                respuesta = num_s.format(valor2double);
                break;
        }
        return respuesta;
    }

    //#5-1) Rutina principal. Abre la ventana de registro
    public void controller104(View view){
        Intent intent = new Intent(this,registro.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    //#5-2) Rutina principal. Al hacer clic en INGRESAR
    public void controller105(View view){

        id_usuario=idUsET.getText().toString();
        claveET=findViewById(R.id.claveET);
        clave_usuario=claveET.getText().toString();


        Cursor respuesta_bus=buscarUsuario(); //Buscar la clave y usuario guardado


        try{
            //Si el id_usuario insertado es igual al Long id del respuesta_bus. Si no, avisa que no está registrado
            if (idUsET.getText().toString().equals(String.valueOf(respuesta_bus.getLong(0)))){

            //Si la clave_usuario insertada es igual al String del respuesta_bus. Si no, se verifica la clave codificada
            if(claveET.getText().toString().equals(respuesta_bus.getString(7))){


                //Abre la pantalla principal pasando los datos del usuario
                Intent intent = new Intent(this,pantallaprincipal.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                Bundle bundle = new Bundle();
                bundle.putString("id_usuario",id_usuario);
                bundle.putString("clave_usuario",clave_usuario);
                intent.putExtras(bundle);
                startActivity(intent);

            }else{
                clave_usuario_bd=respuesta_bus.getString(7); //Guardar la clave de usuario almacenada en la base de datos
                intentos_acceso++;
                controller130(); //Ejecuta rutina 8: Verificar clave
            }
            }else{
                alerta("Usuario no registrado.",null,0,this);
            }
        }catch (Exception e){
            alerta("Al parecer no ha sido registrado.",null,0,this);
        }
        if (respuesta_bus != null) respuesta_bus.close();


    }

    //#6) Formatear número con formato colombiano
    public String formatearNumero(double valor,int caso,String valor2){
        String respuesta="";
        switch(caso){
            case 1:
                DecimalFormat num = new DecimalFormat("##,###,###.0");
                respuesta = num.format(valor);
                break;
            case 2:
                String valor_sin_puntos=valor2.replace(",","");
                valor_sin_puntos=valor_sin_puntos.replace(".","");

                //El último dígito pasa a ser el decimal
                int tam=valor_sin_puntos.length();
                String valor2a=valor_sin_puntos.substring(0,tam-1);
                String valor2b=valor_sin_puntos.substring(tam-1,tam);

                respuesta=valor2a+"."+valor2b;
                break;
            case 3:
                int numi=(int)valor;
                respuesta=String.valueOf(numi);
                break;
            case 4:
                DecimalFormat num_entero = new DecimalFormat("#");
                respuesta = num_entero.format(valor); //valor sin decimales
                break;
        }
        return respuesta;
    }


    //#8) Verificar clave dentro de la base de datos
    public void controller130(){
        //Se codifica la clave de usuario obtenida en la DB
        String codigo_usuario_t=codificarClave(clave_usuario_bd);

        //Se compara la clave escrita en el app con la de la DB
        if(clave_usuario.equals(codigo_usuario_t)){
            Intent intent = new Intent(this,perfil.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Bundle bundle = new Bundle();
            bundle.putString("id_usuario",id_usuario);
            bundle.putString("clave_usuario",clave_usuario_bd);
            bundle.putBoolean("desde_ingresar",true); //indica a perfil que se abre desde el ingreso
            intent.putExtras(bundle);
            intentos_acceso=0;
            startActivity(intent); //inicia perfil

        }else if(intentos_acceso>3){
            intentos_acceso=0;

            String mensaje = "Si deseas recuperar tu contraseña te enviaremos un código al correo electrónico con el que te registraste. ¿Deseas que te enviemos el código?,Si aún así no puedes acceder comunícate con nosotros a través del correo electrónico admin@soporte-app.example";

            AlertDialog dialogo = new AlertDialog.Builder(this)
                    .setPositiveButton("Sí, enviar código.", new DialogInterface.OnClickListener() { //opción 1
                        public void onClick(DialogInterface dialog, int which) { //si escoge opción 1

                            try{
                                Cursor resul_bus = buscarUsuario(); //Buscar usuario y clave
                                Bundle bundle_recuperar_clave=new Bundle();
                                bundle_recuperar_clave.putString("valores","?id_usuario="+Uri.encode(id_usuario)+"&clave_bd_app="+Uri.encode(resul_bus.getString(7)));
                                resul_bus.close();

                                WebView webview_recuperar_clave = findViewById(R.id.webview_recuperar_clave);
                                webview_recuperar_clave.getSettings().setJavaScriptEnabled(true);

                                webview_recuperar_clave.loadUrl("https://www.soporte-app.example/sifinca/model/recuperaClave.php"+bundle_recuperar_clave.getString("valores"));
                            } catch (Exception e) {
                                alerta("No se realizó la recuperación de clave.",null,0,MainActivity.this);
                            }
                        }
                    }).setNegativeButton("No, gracias", new DialogInterface.OnClickListener() { //opción 2
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setTitle("Confirmar")
                    .setMessage(mensaje)
                    .create();
            dialogo.show();


        }else{
            alerta("Acceso denegado.",null,0,this);
        }
    }

    //#7) Codificar clave sustituyendo cada carácter según la tabla de equivalencias
    private String codificarClave(String clave_usuario){

        String codigo="";
        String origen[]={"1","2","3","4","5","6","7","8","9","0",
                "a","b","c","d","e","f","g","h","i","j","k","l","m","n","ñ","o","p","q","r","s","t","u","v","w","x","y","z",
                ".","!","-","#","&",
                "A","B","C","D","E","F","G","H","I","J","K","L","M","N","Ñ","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
        String paso[]={"b","d","f","h","j","l","n","o","q","s","u","w","y","i","a","c","e","g","k","m","ñ","p","r","t","v","x","z",
                "2","4","6","8","1","3","5","7","9","0","!",",",".","&","#",
                "C","A","B","F","D","E","I","G","H","L","J","K","Ñ","M","N","Q","O","P",
                "T","R","S","W","U","V","Z","X","Y"
        };

        int longitud_clave_usuario_bd=clave_usuario.length();


        for(int i=1;i<=longitud_clave_usuario_bd;i++){
            String letra_clave_usuario_bd = clave_usuario.substring(i-1,i);


            //Solo se recorren los primeros 42 caracteres de la tabla
            for(int j=0;j<42;j++){
                if(origen[j].equals(letra_clave_usuario_bd)){
                    codigo=codigo+paso[j];
                }
            }
        }

        return codigo;
    }


}
