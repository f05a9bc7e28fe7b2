/*
 * Main menu screen: each controller method opens one section activity and forwards the user id in
 * the extras. The profile button also forwards the password and a false desde_ingresar flag. Other
 * screens, such as inventario, extend this class and inherit id_usuario.
 */
package com.torlano.sifinca21;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class pantallaprincipal extends MainActivity {

    /**
     * Filled from the launching intent; both stay null when the intent has no extras.
     */
    String id_usuario,clave_usuario;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pantallaprincipal);
        // Any failure reading the extras is ignored, so the menu still opens and the screens it
        // launches receive a null id.
        try {
            Bundle extras = getIntent().getExtras();
            id_usuario = extras.getString("id_usuario");
            clave_usuario = extras.getString("clave_usuario");
        }
        catch (Exception e){}
    }


    /**
     * Every menu handler follows the same pattern, a new Intent for one screen with id_usuario in
     * a fresh Bundle, and none of them set back-stack flags.
     */
    public void controller001(View view){
        Intent intent = new Intent(this,grafica.class);
        Bundle extras  = new Bundle();
        extras.putString("id_usuario",id_usuario);
        intent.putExtras(extras);
        startActivity(intent);
    }

    public void controller002(View view){
        Intent intent = new Intent(this,gastos.class);
        Bundle extras  = new Bundle();
        extras.putString("id_usuario",id_usuario);
        intent.putExtras(extras);
        startActivity(intent);
    }

    public void controller003(View view){
        Intent intent = new Intent(this,ingresos.class);
        Bundle extras  = new Bundle();
        extras.putString("id_usuario",id_usuario);
        intent.putExtras(extras);
        startActivity(intent);
    }
    public void controller004(View view){
        Intent intent = new Intent(this,inventario.class);
        Bundle extras  = new Bundle();
        extras.putString("id_usuario",id_usuario);
        intent.putExtras(extras);
        startActivity(intent);
    }
    public void controller005(View view){
        Intent intent = new Intent(this,pasivos.class);
        Bundle extras  = new Bundle();
        extras.putString("id_usuario",id_usuario);
        intent.putExtras(extras);
        startActivity(intent);
    }
    public void controller006(View view){
        Intent intent = new Intent(this,recoleccion.class);
        Bundle extras  = new Bundle();
        extras.putString("id_usuario",id_usuario);
        intent.putExtras(extras);
        startActivity(intent);
    }
    public void controller007(View view){
        Intent intent = new Intent(this,estadofinanciero.class);
        Bundle extras  = new Bundle();
        extras.putString("id_usuario",id_usuario);
        intent.putExtras(extras);
        startActivity(intent);
    }


    public void controller010(View view){
        Intent intent = new Intent(this,info.class);
        Bundle extras  = new Bundle();
        extras.putString("id_usuario",id_usuario);
        intent.putExtras(extras);
        startActivity(intent);
    }

    /**
     * Only the profile screen receives clave_usuario, and desde_ingresar is always sent as false
     * from here.
     */
    public void controller011(View view){
        Intent intent = new Intent(this,perfil.class);
        Bundle extras  = new Bundle();
        extras.putString("id_usuario",id_usuario);
        extras.putString("clave_usuario",clave_usuario);
        extras.putBoolean("desde_ingresar",false);
        intent.putExtras(extras);
        startActivity(intent);
    }
}
